/*
 * Stores a width for each border side, reports whether any is non-zero or all are equal, and
 * rounds them up to whole pixels.
 */
package com.dorrobex.shape.border;

public class BorderEdge extends BorderSpec
{
	

	public float left = 0;
	public float top = 0;
	public float right = 0;
	public float bottom = 0;

    public void set(float left, float  top, float right, float  bottom)
    {
       this.bottom = bottom;
       this.left = left;
       this.top= top;
       this.right= right;
    }
   
    @Override
    public boolean isSet()
    {
    	// Widths at or below 0.001 count as unset.
    	return left > 0.001f || 
    			top > 0.001f  ||
    			right > 0.001f ||
    			bottom > 0.001f;
    }

    @Override
    public boolean isUniform()
    {
        // Uses exact float comparison, not the tolerance of floatsEqual.
        return bottom == left && 
        		bottom == top &&
        		bottom == right;
        
    }
    
    
	public int getLeftWidth()
	{
    	// Rounds up, so 1.2 gives 2 and even 0.0005 gives 1.
    	return (int) Math.ceil(left);
    }

	public int getTopWidth()
	{
    	return (int) Math.ceil(top);
    }

	public int getRightWidth()
	{
    	return (int) Math.ceil(right);
    }

	public int getBottomWidth()
	{
    	return (int) Math.ceil(bottom);
    }

    @Override
    public String toString() 
    {
        return "BorderEdge[" + 
                bottom+ ", " + 
                left+ ", " + 
                top+ ", " + 
                right+ "]";
    }

    
}
