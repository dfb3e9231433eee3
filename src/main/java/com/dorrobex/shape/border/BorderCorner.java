/*
 * Stores one radius per corner and turns them into the eight-value radii arrays used for rounded
 * rectangles, optionally shrunk by border widths.
 */
package com.dorrobex.shape.border;

public class BorderCorner
{

    public float topLeft = 0;
    public float topRight = 0;
    public float bottomLeft = 0;
    public float bottomRight = 0;

    /**
     * The parameter order puts bottomLeft before bottomRight.
     */
    public void set(float topLeft, float topRight, float bottomLeft, float  bottomRight) 
    {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;

    }
    
    public final boolean hasRadius()
    {
    	// Radii at or below 0.001 count as no rounding.
    	return topLeft  > 0.001f || 
    			topRight > 0.001f  ||
    			bottomLeft > 0.001f ||
    			bottomRight > 0.001f;
    }

    /**
     * 提取圆角参数
     */
    public final float[] toRadiiArray() 
    {
        // Pairs run clockwise from top-left: topLeft, topRight, bottomRight, bottomLeft, each with
        // equal x and y values.
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7]= bottomLeft;
        
        return radii;
    }
    
    /**
     * 偏移内部参数
     */
    public final float[] insetRadii(float left,float top,float right,float bottom)
    {
    	 // Each corner's x radius drops by the left or right width and its y radius by the top or
    	 // bottom width, never below 0. For example, topLeft 10 with left 4 and top 12 gives 6 and
    	 // 0.
    	 return new float[]{
    			 Math.max(0, topLeft - left),Math.max(0, topLeft - top),
    			 Math.max(0, topRight - right),Math.max(0, topRight - top),
    			 Math.max(0, bottomRight - right),Math.max(0, bottomRight - bottom),
    			 Math.max(0, bottomLeft - left),Math.max(0, bottomLeft - bottom)
    	 };
    }

    @Override
    public String toString() 
    {
        return "BorderCorner[" +
                topLeft + ", " +
                topRight+ ", " +
                bottomLeft+ ", " +
                bottomRight + "]";
    }


}
