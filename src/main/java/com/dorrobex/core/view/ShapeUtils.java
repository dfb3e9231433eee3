/*
 * Static helpers for shape drawables. They build a checked/unchecked state list from two
 * CheckMarkDrawable instances and forward tile mode, circle flag and corner radii to
 * DrawableUtils. Two of them give a view a bordered ShadowBackgroundDrawable unless its background
 * is already a ShapeDrawable2.
 */
package com.dorrobex.core.view;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.drawable.shape.CheckMarkDrawable;
import com.dorrobex.drawable.shape.MutableStateListDrawable;
import com.dorrobex.drawable.shape.ShadowBackgroundDrawable;
import com.dorrobex.drawable.shape.ShapeDrawable2;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.StyleResolver;
import com.evdavex.image.DrawableUtils;

public final class ShapeUtils
{
	 /**
	  * The unchecked and default states share one drawable, and only the checked one shows the
	  * tick. The empty state set must stay last: a state list picks the first matching entry, and
	  * an empty set matches every state.
	  */
	 public static MutableStateListDrawable  createStateDrawable(int shape)
	{
		CheckMarkDrawable normal = new CheckMarkDrawable(shape); 
		CheckMarkDrawable checked = new CheckMarkDrawable(shape); 
		checked.setChecked(true);
		// Only shape 5 gets a filled background when checked; other shapes keep the transparent
		// fill set by CheckMarkDrawable.
		if (shape == 5) {
			checked.setBackgroundColor(0xFF006BFF);
		}
		MutableStateListDrawable result = new MutableStateListDrawable();
		result.addState(new int[]{-android.R.attr.state_checked},normal);
		result.addState(new int[]{android.R.attr.state_checked},checked);
		result.addState(new int[]{},normal);
		return result;
	}
	
	/**
	 * 设置平铺模式
	 */
	public static void setTileModes(Drawable d,Shader.TileMode x,Shader.TileMode y)
	{
		DrawableUtils.setTileMode(d, x, y);
	}
	
	/**
	 * shape2 需要设置标记
	 */
	public static void setDrawableFlag(Drawable d,boolean flag)
	{
		// ShapeDrawable2.setDrawable always passes true here for its inner drawable.
		DrawableUtils.setCircleMode(d, flag);
	}
	
	public static void setCornerRadii(Drawable d,float[] radii )
	{
		DrawableUtils.setCornerRadii(d, radii);
	}
	
	public static void applyDefaultBackground(View view)
	{
		Drawable b = view.getBackground();
		// A ShapeDrawable2 background is kept as it is; a null or any other background is
		// replaced.
		if (b== null) {
		}else if (b instanceof ShapeDrawable2) {
			return;
		}
		
		// Light grey fill with a 1dp grey border and 4dp corners.
		int color = 0xFFF8F8F8;
		ShadowBackgroundDrawable bk =  ShadowBackgroundDrawable.createShadow(color);
		// Border width and corner radius both pass through StyleResolver.pxToDpInt before they
		// reach the drawable.
		bk.setBorder(StyleResolver.pxToDpInt(1), 0xFFDFDFDF);
		bk.setCornerRadius(StyleResolver.pxToDpInt(4));
		view.setBackground(bk);
	}
	
	/**
	 * Same as applyDefaultBackground, but with a white fill and no corner radius set.
	 */
	public static void applyAltBackground(View view)
	{
		Drawable b = view.getBackground();
		if (b== null) {
		}else if (b instanceof ShapeDrawable2) {
			return;
		}
		
		int color =  ColorUtil.WHITE;
		ShadowBackgroundDrawable bk =  ShadowBackgroundDrawable.createShadow(color);
		bk.setBorder(StyleResolver.pxToDpInt(1), 0xFFDFDFDF);
		view.setBackground(bk);
	}
	
}
