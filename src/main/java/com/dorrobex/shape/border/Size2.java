/*
 * A width and height pair, compared by their values rounded up to whole pixels.
 */
package com.dorrobex.shape.border;

public class Size2 extends BorderSpec
{

	 public float width = 0;
	 public float height = 0 ;

	    public Size2(float width,float height) {
	        this.width = width;
	        this.height = height ;
	    }

	    @Override
	    public boolean isSet() {
	    	// Both sides must exceed 0.001, so a zero height leaves the size unset whatever the
	    	// width.
	    	return width > 0.001f && height >0.001f;
	       
	    }

	    public boolean isSameSize(Size2 that) {
	        // Compares rounded-up sizes, so 2.1 and 3.0 count as the same; a null argument gives
	        // false.
	        return that!=null &&  
	        		that.getWidthPx()==  getWidthPx() &&
	                that.getHeightPx()==  getHeightPx();
	        
	    }

	    @Override
	    public boolean isUniform() {
	        // Uniform when the rounded-up width and height match.
	        return getWidthPx() == getHeightPx();
	    }
	    
	    public int getWidthPx()
	    {
	    	return (int) Math.ceil(width);
	    }

		public int getHeightPx()
	    {
	    	return (int) Math.ceil(height);
	    }

	    @Override
	    public String toString() {
	        return "size[" + 
	        		width + ","
	                + height + "]";
	    }

}
