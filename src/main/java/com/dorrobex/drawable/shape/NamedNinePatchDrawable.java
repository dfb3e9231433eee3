/*
 * A nine-patch drawable that keeps its source name and returns it from toString.
 */
package com.dorrobex.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class NamedNinePatchDrawable extends NinePatchDrawable
{
	 private String name;

    public NamedNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk,
			Rect padding, String srcName) {
    	super(res,bitmap,chunk,padding,srcName);
    	name = srcName;
	}
    
    public NamedNinePatchDrawable(Bitmap bitmap, byte[] chunk,Rect padding, String srcName) 
    {
    	// Without a Resources argument, the system resources are used.
    	this(Resources.getSystem(),bitmap,chunk,padding,srcName);
        
    }

    @Override
    public String toString() {
        // String concatenation turns a null name into the text "null" instead of returning null.
        return name+"";
    }
}
