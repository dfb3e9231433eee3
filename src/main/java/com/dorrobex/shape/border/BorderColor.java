/*
 * Holds one color per border side and reports whether all four count as the same color.
 */
package com.dorrobex.shape.border;

public class BorderColor extends BorderSpec
{

    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Arguments come in top, right, bottom, left order.
     */
    public void set(int top, int right, int bottom, int left)
    {
       this.top = top;
       this.left= left;
       this.right = right;
       this.bottom = bottom;
    }

    @Override
    public boolean isSet()
    {
    	// Always counts as set, even when every color is 0.
    	return true;
    }

    @Override
    public boolean isUniform()
    {
    	// Uses colorsEqual, so fully transparent colors match even when their RGB bits differ.
    	return colorsEqual(left, top) &&
        		colorsEqual(left, right) &&
        		colorsEqual(left, bottom);
    	
        
    }

    @Override
    public String toString() 
    {
        return "BorderColor[" + 
                left + ", " + 
                top+ ", " + 
                right+ ", " + 
                bottom + "]";
    }
}
