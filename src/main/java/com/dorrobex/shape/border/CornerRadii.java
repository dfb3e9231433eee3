/*
 * Holds an elliptical radius per corner as a Size2 width and height, and reports whether any
 * corner is rounded.
 */
package com.dorrobex.shape.border;

public class CornerRadii extends BorderSpec
{

	public Size2 topLeft = new Size2(0,0);
	public Size2 topRight = new Size2(0,0);
	public Size2 bottomRight = new Size2(0,0);
	public Size2 bottomLeft = new Size2(0,0);
	

    /**
     * Each call replaces all four Size2 objects with new ones instead of changing them, so
     * references taken earlier keep the old values.
     */
    public void set(float topLeftW, float topLeftH, float  topRightW, 
    		float  topRightH,float  bottomRightW, float  bottomRightH,
    		float  bottomLeftW,float  bottomLeftH) 
    {
       this.topLeft = new Size2(topLeftW,topLeftH);
       this.topRight= new Size2(topRightW,topRightH);
       this.bottomRight= new Size2(bottomRightW,bottomRightH);
       this.bottomLeft=new Size2(bottomLeftW,bottomLeftH);

    }
    
    @Override
    public boolean isSet()
    {
    	// Counts as set when any one corner has both width and height above 0.001.
    	return  topLeft.isSet() ||
    			topRight.isSet() ||
    			bottomRight.isSet() ||
    			bottomLeft.isSet() ;
    }

	@Override
	public String toString()
	{
		return "corner[" + topLeft +","+ topRight + "," +
								bottomRight + "," +
								bottomLeft +  "]";
	}
    
}
