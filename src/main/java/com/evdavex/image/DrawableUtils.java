/*
 * Creates drawables from an ImageSource and applies display settings to them. Each setter acts
 * only on the drawable types that support it and ignores the rest.
 */
package com.evdavex.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableUtils
{

	public static Drawable createBitmapDrawable(Bitmap bitmap, String taskId, Resources resources)
	{
		return new RoundedDrawable(resources, bitmap, taskId);
	}

	/**
	 * PlatformDrawableHelper returns null, so platform icons are wrapped by WrappedDrawable at
	 * every API level. Files go to FileDrawableLoader, and any other source becomes a
	 * RoundedDrawable of its bitmap.
	 */
	public static Drawable createDrawableFrom(ImageSource imagesource, String key, Resources resources)
	{
		Drawable drawable = null;
		Drawable drawable1 = null;
		if (imagesource.isPlatformIcon())
		{
			if (Build.VERSION.SDK_INT >= 28)
			{
				drawable = PlatformDrawableHelper.createPlatformDrawable(imagesource, key);
			}
			drawable1 = drawable;
			if (drawable1 == null)
			{
				drawable1 = WrappedDrawable.create(imagesource.getPlatformIcon(), key);
			}
		} else
		if (imagesource.isFile())
		{
			drawable1 = FileDrawableLoader.load(imagesource.getFile(), key);
		} else
		{
			drawable1 = createBitmapDrawable(imagesource.getBitmap(), key, resources);
		}
		return drawable1;
	}

	public static boolean isCompositeDrawable(Drawable drawable)
	{
		return drawable instanceof WrappedDrawable;
	}

	/**
	 * Reads the bitmap from a BitmapDrawable or a WrappedDrawable; any other drawable, or null,
	 * gives null.
	 */
	public static Bitmap getBitmapFrom(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable)drawable).getBitmap();
		if (drawable instanceof WrappedDrawable)
			return ((WrappedDrawable)drawable).getBitmap();
		else
			return null;
	}

	public static void setGravity(Drawable drawable, int gravity)
	{
		if (drawable instanceof BitmapDrawable)
		{
			((BitmapDrawable)drawable).setGravity(gravity);
		}
	}

	public static void setTileMode(Drawable drawable, Shader.TileMode tilemode, Shader.TileMode tilemode1)
	{
		if (drawable instanceof BitmapDrawable )
		{
			((BitmapDrawable)drawable).setTileModeXY(tilemode, tilemode1);
		}
	}

	/**
	 * Circle mode and corner radii apply only to RoundedDrawable; other drawables are left
	 * unchanged.
	 */
	public static void setCircleMode(Drawable drawable, boolean flag)
	{
		if (drawable instanceof RoundedDrawable)
		{
			((RoundedDrawable)drawable).setCircle(flag);
		}
	}

	public static void setCornerRadii(Drawable drawable, float af[])
	{
		if (drawable instanceof RoundedDrawable)
		{
			((RoundedDrawable)drawable).setCornerRadii(af);
		}
	}
}
