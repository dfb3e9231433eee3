/*
 * Base for border and spacing values. Its isSet and isUniform both return false by default, and it
 * holds shared helpers for printing arrays and comparing floats and colors.
 */
package com.dorrobex.shape.border;

import com.dorrobex.style.ColorUtil;

public class BorderSpec
{

	 /**
	  * Null entries print as 0, and a null array prints as [].
	  */
	 static String arrayToString(Object[] values)
	    {
	        if (values == null) {
				return "[]";
			}
	        
	        String result = "[";
	        for (int i = 0; i < values.length; i++) {
	        	
				result+=(values[i]==null? 0 : values[i]);
				if (i!=values.length -1) {
					result+=",";
				}
			}
	        
	        result+="]";
	        return  result;
	    }
	    
	    public static boolean floatsEqual(float a, float b) 
	    {
	        if (Float.isNaN(a) || Float.isNaN(b)) 
	        {
	            // Two NaNs count as equal; a NaN and a number do not.
	            return Float.isNaN(a) && Float.isNaN(b);
	        }
	        // Values closer than 0.00001 count as equal.
	        return Math.abs(b - a) < 0.00001f;
	    }
	    
	    
	    public static boolean colorsEqual(int a,int b)
	    {
	    	// Any two fully transparent colors are equal, whatever their RGB bits.
	    	if (ColorUtil.alpha(a)==0 && ColorUtil.alpha(b) ==0) {
				return true;
			}
	    	
	    	return a==b;
	    }
	    
	    
	    public boolean isSet()
	    {
	    	return false;
	    }
	    
	    public boolean isUniform()
	    {
	    	return false;
	    }

}
