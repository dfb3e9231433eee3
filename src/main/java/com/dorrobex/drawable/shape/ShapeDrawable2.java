/*
 * Wraps an inner drawable inside a bordered, rounded shape and lays it out like a CSS background
 * image. Size and offset settings, held as CssLength values, decide the drawn size
 * (computeDrawnSize) and the position (offsets plus gravity). updateBounds reruns that layout
 * whenever the bounds, offsets or inner drawable change, then rebuilds a clip path inset by the
 * borders. draw then paints the inner drawable only inside that clip. The class also acts as the
 * inner drawable's callback and passes alpha and color filter down to it.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.dorrobex.core.view.ShapeUtils;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.StyleResolver;
import com.evdavex.core.compat.DrawableHelper;

public class ShapeDrawable2 extends BaseShapeDrawable implements Drawable.Callback
{
	/**
	 * Tile modes are remembered so that a drawable set later also receives them.
	 */
	private Shader.TileMode tileModeX = null;
	private Shader.TileMode tileModeY = null;
	 /**
	  * Size lengths: type 1 is an absolute length, type 3 a fraction of the bounds, and type 2 a
	  * mode value passed to computeSize.
	  */
	 private CssLength width = null;
	    private CssLength height = null;
	    
	    /**
	     * Offsets: type 1 is absolute, type 3 a fraction of the free space, and type 2 carries
	     * gravity bits instead of a distance.
	     */
	    private CssLength horizontalOffset = null;
	    private CssLength verticalOffset = null;
	    
	    private Drawable innerDrawable;
	    /**
	     * Once tile modes are set, updateBounds stops pushing this shape's corner radii into the
	     * inner drawable.
	     */
	    private boolean tileModesSet;
	    
	    /**
	     * Reused across layouts. It stays null until the first layout of a non-stroke inner
	     * drawable; after that, draw clips to it.
	     */
	    private Path clipPath;
	    /**
	     * Scratch rect for Gravity.apply, reused on every layout.
	     */
	    private Rect gravityBounds;

	    public ShapeDrawable2() {
	        super();
	    }


	    public ShapeDrawable2(int color) {
	        super(color);
	    }
	    
	    /**
	     * Mode -16 scales the image to fit inside the bounds, -15 scales it to cover them, and any
	     * other mode keeps scale 1. For bounds 200x100 and a 50x50 image the scales are 4 and 2,
	     * so -16 gives 100x100 and -15 gives 200x200. A missing intrinsic size (0 or -1) is
	     * replaced by the bounds size on that axis.
	     */
	    private int[] computeSize(int mode,Rect drawableBounds)
	    {
	    	 int width = innerDrawable.getIntrinsicWidth(); //可能为-1
		        if (width <= 0) {
		            width = drawableBounds.width();
		        }
		        int height = innerDrawable.getIntrinsicHeight(); //可能为-1
		        if (height<=0) {
		            height = drawableBounds.height();
		        }
		        
		        
		        //计算比例
		        float wScale = drawableBounds.width()/(float)width;
		        float hScale = drawableBounds.height()/(float)height;
		        
		        float scale = 1.0f;
		        if (mode == -16) {
					// 完整显示在区域内
					scale = wScale > hScale? hScale:wScale;
				}else if (mode == -15) {
					// 铺满区域
					scale = wScale > hScale? wScale:hScale;
				}
		        //缩放
		        width = Math.round(width * scale);
		        height = Math.round(height * scale);
		        
		        return new int[]{width,height};
	    }
	    /**
	     * Type 2 gives 0 here because getGravity uses that value as alignment instead. For type 3,
	     * bounds width 300, drawn width 100 and 0.5, the offset is 100.
	     */
	    private int computeHorizontalOffset(int drawableWidth,int drawnWidth)
	    {
	    	
	    	if (horizontalOffset==null) {
				return 0;
			}
	    	if (2 == horizontalOffset.getType()) {
				return 0;
			}
	    	// 1: 绝对长度，3: 按剩余空间比例
	    	if (1 == horizontalOffset.getType()) {
				return StyleResolver.pxToDpInt(horizontalOffset.intValue());
			}
	    	if (3 ==horizontalOffset.getType()) {
				return Math.round((drawableWidth -drawnWidth) *  horizontalOffset.floatValue());
			}
			return 0;
	    }
	    
	    /**
	     * Mirrors computeHorizontalOffset on the vertical axis, with the same type handling.
	     */
	    private int computeVerticalOffset(int drawableHeight,int drawnHeight)
	    {
	    	if (verticalOffset==null) {
				return 0;
			}
	    	if (2 == verticalOffset.getType()) {
				return 0;
			}
	    	// 1: 绝对长度，3: 按剩余空间比例
	    	if (1 == verticalOffset.getType()) {
				return StyleResolver.pxToDpInt(verticalOffset.intValue());
			}
	    	if (3 ==verticalOffset.getType()) {
				return Math.round((drawableHeight - drawnHeight ) *  verticalOffset.floatValue());
			}
	    	
	    	return 0;
	    }
	    
	    
	    /**
	     * Width wins over height when both are type 2. The returned length's int value becomes the
	     * computeSize mode.
	     */
	    private CssLength getFixedDimension()
	    {
	    	if (width!=null && 2 == width.getType()) {
				return width;
			}
	    	
	    	if (height!=null&& 2 == height.getType()) {
				return height;
			}
	    	return null;
	    }
	    
	    /**
	     * With both offsets missing the result is top-left. Otherwise a type 2 offset supplies its
	     * own gravity bits and any other horizontal offset aligns left. On the vertical axis, a
	     * missing offset adds Gravity.CENTER and any other offset aligns top. Numeric offsets are
	     * therefore measured from the left or top edge.
	     */
	    private int getGravity()
	    {
	    	if (horizontalOffset == null && verticalOffset ==null) {
				return Gravity.LEFT | Gravity.TOP;
			}
	    	
	    	int result = 0;
	    	if (horizontalOffset !=null &&  2 == horizontalOffset.getType()) {
	    		result = result | horizontalOffset.intValue();
			}else {
				result = result | Gravity.LEFT;
			}
	    	
	    	if (verticalOffset ==null) {
	    		result = result | Gravity.CENTER;
			}else if (2 == verticalOffset.getType()) {
	    		result = result | verticalOffset.intValue();
			}else {
				result = result | Gravity.TOP;
			}
	    	
	    	return result;
	    	
	    }
	    
	    /**
	     * An axis with no gravity gets fill for a negative size, else start or top. When both the
	     * drawn and intrinsic sizes are negative on an axis, that axis is forced to fill, whatever
	     * gravity was given.
	     */
	    private static int resolveGravity(int gravity,int width,int height,int actualWidth,int actualHeight)
	    {
	    	 // Where no gravity is set, fill for a negative size, else start/top.
	        if (!Gravity.isHorizontal(gravity)) {
	            if (width < 0) {
	                gravity |= Gravity.FILL_HORIZONTAL;
	            } else {
	                gravity |= Gravity.START;
	            }
	        }
	        if (!Gravity.isVertical(gravity)) {
	            if (height < 0) {
	                gravity |= Gravity.FILL_VERTICAL;
	            } else {
	                gravity |= Gravity.TOP;
	            }
	        }

	        // Override the horizontal gravity.
	        if (width < 0 && actualWidth < 0) {
	            gravity = (gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.FILL_HORIZONTAL;
	        }

	        // Override the vertical gravity.
	        if (height < 0 && actualHeight < 0) {
	            gravity = (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.FILL_VERTICAL;
	        }

	        return gravity;
	    }
	    
	    /**
	     * A type 2 size scales the whole image by its mode, and no sizes at all keeps the
	     * intrinsic size. Otherwise each given side is resolved, and a missing side follows the
	     * intrinsic aspect ratio. For example, intrinsic 40x20 with width 0.5 of a 200-wide bounds
	     * gives 100x50. A side of any other type keeps its intrinsic value.
	     */
	    private  int[] computeDrawnSize(Rect drawableBounds) 
	    {
	    	CssLength fixed = getFixedDimension();
	    	if (fixed!=null) {
				return computeSize(fixed.intValue(), drawableBounds);
			}
			
	    	//无宽高
			if (width == null && height == null) {
				return computeSize(-2,drawableBounds);
			}
			
	    	int intrinsicWidth =  innerDrawable.getIntrinsicWidth();
	    	int intrinsicHeight = innerDrawable.getIntrinsicHeight();
	    	int actualWidth = intrinsicWidth;
	    	int actualHeight = intrinsicHeight;
	    	
	    	if (width != null) {
	    		//指定宽度
	    		if (1 == width.getType()) {
					actualWidth = StyleResolver.pxToDpInt(width.intValue());
				}else if (3 == width.getType()) {
					actualWidth = Math.round(width.floatValue() *  drawableBounds.width());
				}
				
	    		if (height == null) {
	    			//未指定高度，按比例处理。
	    			actualHeight = Math.round(intrinsicHeight * ((float)actualWidth/intrinsicWidth));
				}
			}
	    	
	    	if(height != null){
	    		if (1 == height.getType()) {
	    			actualHeight = StyleResolver.pxToDpInt(height.intValue());
				}else if (3 == height.getType()) {
					actualHeight = Math.round(height.floatValue() *  drawableBounds.height());
				}
	    		
	    		if (width == null) {
					actualWidth = Math.round((float)intrinsicWidth * ((float)actualHeight/intrinsicHeight));
				}
	    	}
	    	
	    	return new int[]{actualWidth,actualHeight};
	    }
	    
	    /**
	     * The clip rect is the bounds inset by the border widths. Each corner radius is reduced by
	     * the border width at the same index, but only when the radius is at least that width:
	     * radius 10 with border 4 becomes 6, while radius 3 stays 3. The x and y radii of a corner
	     * get the same value. getCornerRadii must return at most four values.
	     */
	    private Path updateClipPath(Rect drawBounds)
	    {
	    	if (clipPath == null) {
				clipPath = new Path();
			}
	    	clipPath.rewind();

	    	float[] insets = getBorderWidths();
	    	RectF inset = new RectF(drawBounds.left + insets[0],
	    			drawBounds.top+insets[1],
	    			drawBounds.right-insets[2],
	    			drawBounds.bottom- insets[3]);
	    	float[] radii = new float[8];
	    	float[] fromRadii = getCornerRadii();
	    	for (int i = 0; i < fromRadii.length; i++) {
				float radius = fromRadii[i];
				float borderWidth = insets[i];
				if (radius>=borderWidth) {
					radius-=borderWidth;
				}
				radii[i*2 + 0] = radius;
	            radii[i*2 + 1] = radius;
			}
	    	
	    	 clipPath.addRoundRect(inset, radii, Path.Direction.CW);     //将圆角矩形加入path
	         clipPath.close();
	         
	        return clipPath;
	    }
	    
	    @Override
	    protected void onBoundsChange(Rect bounds)
	    {
    		super.onBoundsChange(bounds);
    		updateBounds(bounds);
	    }
	    
	    private void updateBounds(Rect bounds)
	    {
	    	// Before a drawable is set, or while canDrawContent() is false, layout is skipped and
	    	// the inner bounds keep their previous value.
	    	if (innerDrawable == null) {
				return;
			}
	    	
	    	if (!canDrawContent()) {
	    		return;
	    	}
	    	
	    	
	    	// A stroke-shape inner drawable takes the outer radii, the first border width as its
	    	// stroke, and the full bounds. No gravity layout runs for it and no clip path is
	    	// rebuilt.
	    	if (this.innerDrawable  instanceof StrokeShapeDrawable) {
				// 边框形状直接使用圆角与描边
	    		StrokeShapeDrawable drawable = (StrokeShapeDrawable) this.innerDrawable;
				drawable.setCornerRadii(getOuterRadii());
				float[] borderWidth = getBorderWidths();
				drawable.setStroke(Math.round(borderWidth[0]), 0);
				drawable.setBounds(bounds);
			}else {
				// Corner radii reach a non-stroke inner drawable only until tile modes have been
				// set.
				if (!tileModesSet) {
					ShapeUtils.setCornerRadii(innerDrawable, getCornerRadii());
				}
				
				if (gravityBounds==null) {
					gravityBounds = new Rect();
				}
				
				//计算绘制区域
	            int[] drawnSize = computeDrawnSize(bounds);
	            int drawnWidth = drawnSize[0];
	            int drawnHeight = drawnSize[1];
	            //计算对齐位置
	            int hOffset = computeHorizontalOffset(bounds.width(),drawnWidth);
	            int vOffset = computeVerticalOffset(bounds.height(),drawnHeight);
	            
	            //处理对齐位置
	            int actualWidth = innerDrawable.getIntrinsicWidth();
	            int actualHeight = innerDrawable.getIntrinsicHeight();

	            Rect drawBounds = new Rect();
	            final int gravity = getGravity(); 
	            
	            int layoutDirection = DrawableHelper.getLayoutDirection(this);

	            // The layout area starts at the offset and ends at the bounds' right and bottom
	            // edges, so an offset shrinks the space that gravity aligns within.
	            gravityBounds.set(
	                    bounds.left + hOffset, bounds.top + vOffset,
	                    bounds.right, bounds.bottom);
	            
	            // A negative drawn size falls back to the intrinsic size for Gravity.apply.
	            Gravity.apply(resolveGravity(gravity,drawnWidth,drawnHeight,actualWidth,actualHeight),
	                    drawnWidth < 0 ? actualWidth : drawnWidth,
	                    drawnHeight < 0 ? actualHeight : drawnHeight,
	                    gravityBounds, drawBounds,layoutDirection);
	            
	            //应用绘制区域
	            innerDrawable.setBounds(drawBounds);
	            // The clip path follows the full bounds, not the inner drawable's placed bounds.
	            updateClipPath(bounds);
			}
	    	
	    	
	    	
	    }
	    
	    /**
	     * The tile modes reach the current inner drawable at once, and a later one in setDrawable.
	     * No relayout happens here.
	     */
	    public final ShapeDrawable2 setTileModes(Shader.TileMode x,Shader.TileMode y)
	    {
	    	tileModeX = x;
	    	tileModeY=  y;
	    	if (innerDrawable!=null) {
				ShapeUtils.setTileModes(innerDrawable, x, y);
			}
	    	
	    	tileModesSet = true;
	    	return this;
	    }
	    
	    private final void setWidth(CssLength width) {
	    	this.width=width;
	    }
	    
	    private final void setHeight(CssLength height) {
	    	this.height = height;
	    }
	    
	    /**
	     * Only stores the lengths. They take effect at the next bounds change, setOffsets or
	     * setDrawable call.
	     */
	    public final ShapeDrawable2 setSize(CssLength w,CssLength h)
	    {
	    	setWidth(w);
	    	setHeight(h);
	    	
	    	return this;
	    }
	    
	    public final ShapeDrawable2 setOffsets(CssLength hOffset,CssLength vOffset)
	    {
	    	horizontalOffset = hOffset;
	    	verticalOffset = vOffset;
	    	// Relays out at once with the current bounds so the new offsets show without a bounds
	    	// change.
	    	updateBounds(getBounds());
	    	invalidateSelf();
	    	
	    	return this;
	    }
	    
	    /**
	     * Clears the old drawable's callback so it no longer invalidates this one. The new
	     * drawable is hooked up with the stored tile modes and the flag set to true. Passing null
	     * removes the inner drawable.
	     */
	    public ShapeDrawable2 setDrawable(Drawable drawable)
	    {
	    	if (innerDrawable != null) {
	    		innerDrawable.setCallback(null);
			}
	    	
	    	innerDrawable = drawable;
	    	if (innerDrawable !=null) {
	    		innerDrawable.setCallback(this);
	    		ShapeUtils.setTileModes(innerDrawable, tileModeX, tileModeY);
				ShapeUtils.setDrawableFlag(innerDrawable, true);
			}
	    	
	    	updateBounds(getBounds());
	    	invalidateSelf();
	    	
	    	return this;
	    }
	    
	    @Override
	    public void draw(Canvas canvas) 
	    {
	    	super.draw(canvas);
	    	if (innerDrawable!=null) {
	    		// save and restore keep the clip from affecting anything drawn after this
	    		// drawable.
	    		canvas.save();
	    		
	    		if (clipPath!= null) {
					canvas.clipPath(clipPath);
				}
	    		
	    		innerDrawable.draw(canvas);
	    		canvas.restore();
			}
	    }
	    
	    @Override
	    public int getAlpha()
	    {
	    	// Reports the larger of this drawable's alpha and the inner drawable's alpha.
	    	int alpha = super.getAlpha();
	    	if (innerDrawable !=null) {
	    		alpha = Math.max(alpha, innerDrawable.getAlpha());
			}
	    	return alpha;
	    }
	    
	    @Override
	    public void setAlpha(int alpha) 
	    {
	    	super.setAlpha(alpha);
	        if (innerDrawable != null) {
	        	// The same alpha goes to both drawables, so they fade together.
	        	innerDrawable.setAlpha(alpha);
	        }
	    }

	    @Override
	    public void invalidateDrawable(Drawable who) 
	    {
	        // Forwards with this drawable as the source, so the host sees the wrapper rather than
	        // the inner drawable. The schedule methods below do the same.
	        Drawable.Callback callback = getCallback();
	        if (callback != null) {
	            callback.invalidateDrawable(this);
	        }
	        
	    }

	    @Override
	    public void scheduleDrawable(Drawable who, Runnable what, long when) {
	        Drawable.Callback callback = getCallback();
	        if (callback != null) {
	            callback.scheduleDrawable(this, what, when);
	        }
	        
	    }

	    @Override
	    public void unscheduleDrawable(Drawable who, Runnable what) {
	        Drawable.Callback callback = getCallback();
	        if (callback != null) {
	            callback.unscheduleDrawable(this, what);
	        }
	        
	    }

	    @Override
		public void setColorFilter(ColorFilter colorFilter) {
			super.setColorFilter(colorFilter);
			if (innerDrawable != null) {
	            // The inner drawable is tinted with the same filter as the shape.
	            innerDrawable.setColorFilter(colorFilter);
	        }
		}



		
		
		
}
