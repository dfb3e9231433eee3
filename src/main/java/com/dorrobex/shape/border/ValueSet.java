/*
 * Stores up to seven values with a flag per slot, so an explicit null differs from a missing
 * value. Slots 0 to 3 hold single values, and slots 4 to 6 hold shared values that resolve falls
 * back to. Subclasses define equality through valuesEqual.
 */
package com.dorrobex.shape.border;

public abstract class ValueSet<T> extends BorderSpec
{

    private final Object[] values = newValueArray();
    /**
     * flags[i] marks slot i as set, independent of the value stored there.
     */
    private final boolean[] flags = newFlagArray();
    /**
     * Per-slot fallbacks that resolve checks before defaultValue when this array is not null.
     */
    private Object[] defaults = null;
    
    
    
    private boolean hasValueAt(int index)
    {
    	return flags[index];
    }
    
    private static Object[]  newValueArray()
    {
    	return new Object[]{null,null,null,null,null,null,null};
    }
    
    private static boolean[] newFlagArray()
    {
    	boolean[] flags = new boolean[]{false,false,false,false,false,false,false};
    	for (int i = 0; i < flags.length; i++) {
    		flags[i] = false;
		}
    	
    	return flags;
    }
    
    
    @Override
    public boolean isSet()
    {
    	boolean[] flags = this.flags;
    	for (boolean b : flags) {
			if (b) {
				return true;
			}
		}
    	
    	return false ;
    }
    
    
    /**
     * Returns false and changes nothing when the slot already holds an equal value. Otherwise it
     * stores the value, null included, marks the slot set and returns true. The index must be 0 to
     * 6.
     */
    public boolean put(int fromIndex,T newValue)
    {
    	if (hasValueAt(fromIndex)) {
			T oldValue = (T) values[fromIndex];
			if (valuesEqual(oldValue,newValue)) {
				return false;
			}
		}
    	
    	values[fromIndex]= newValue;
    	flags[fromIndex] = true;
    	
    	return true;
    }
    
    
    protected abstract boolean valuesEqual(T a,T b);
    
    
    /**
     * Lookup order is the slot itself, then its group slot, then slot 6, then defaults or
     * defaultValue. After put(6, 2f) and put(4, 5f), resolve(1) gives 5, while resolve(0) gives 2
     * because slot 5 is empty.
     */
    public T resolve(int fromIndex,T defaultValue)
    {
    	// 4: shared by indices 1 and 3, 5: shared by indices 0 and 2, 6: shared by all
    	int groupIndex = 6;
    	if (fromIndex == 1 || fromIndex == 3) {
			groupIndex = 4;
		}else if (fromIndex == 0 || fromIndex == 2) {
			groupIndex = 5;
		}
    	
    	
    	if (hasValueAt(fromIndex)) {
			return (T) values[fromIndex];
		}
    	
    	if (hasValueAt(groupIndex)) {
			return (T) values[groupIndex];
		}
    	
    	if (hasValueAt(6)) {
			return (T) values[6];
		}
    	
    	if (defaults != null) {
			return (T) defaults[fromIndex];
		}
    	
    	return defaultValue;
    }
    
    @Override
    public String toString() 
    {
        return arrayToString(values);
    }
}
