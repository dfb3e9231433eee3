/*
 * A BitmapDrawable whose bitmap can be swapped after construction on any API level; the intrinsic
 * size getters just defer to the base class.
 */
package com.evdavex.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.lang.reflect.Method;

public class CompatBitmapDrawable extends BitmapDrawable
{

    /**
     * Reflective handle, looked up on first use and then shared by all instances.
     */
    private static Method setBitmapMethod;

    public CompatBitmapDrawable()
    {
        this(null, null);
    }

    public CompatBitmapDrawable(Resources resources, Bitmap bitmap)
    {
        super(resources, bitmap);
    }

    @Override
    public int getIntrinsicHeight()
    {
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth()
    {
        return super.getIntrinsicWidth();
    }

    /**
     * On older API levels, a failed lookup or invoke is printed and the drawable keeps its current
     * bitmap.
     */
    public final void setBitmapCompat(Bitmap bitmap)
    {
        if (Build.VERSION.SDK_INT >= 31)
        {
            super.setBitmap(bitmap);
        } else
        {
            try
            {
                // setBitmap is not public before API 31, reach it through reflection
                if (setBitmapMethod == null)
                {
                    setBitmapMethod = BitmapDrawable.class.getDeclaredMethod("setBitmap", Bitmap.class);
                    setBitmapMethod.setAccessible(true);
                }
                setBitmapMethod.invoke(this, bitmap);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
