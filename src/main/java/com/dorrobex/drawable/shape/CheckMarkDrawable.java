/*
 * Draws a rounded box that can show a two-line tick when checked. The shape code picks the corner
 * radius and tick color at construction. setChecked rebuilds the tick segments from the current
 * bounds through onBoundsChange. draw paints the base shape first and then the tick on top, using
 * the shared paint.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrobex.style.ColorUtil;

public class CheckMarkDrawable extends BaseShapeDrawable
{
	public static final int DEFAULT_COLOR = ColorUtil.WHITE;
	
	/**
	 * Paint for the tick lines, with a 4px stroke and the color from setColor.
	 */
	private Paint paint;
	private int backgroundColor;
	private int borderColor;
	private int color;
	private boolean checked;
	
    /**
     * Tick segments are built only while checked, and draw reads them only then.
     */
    private LineSegment firstLine;
	private LineSegment secondLine;
    
    public CheckMarkDrawable(int shape) 
    {
    	initialize(shape);
    }
    
    /**
     * 需要根据形状修改绘图和大小
     */
    private void initialize(int shape)
    {
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setStrokeWidth(4);
    	paint.setAntiAlias(true);
    	
    	int color = DEFAULT_COLOR;
    	
    	//圆角
    	if (shape == 1) {//小圆角
			// Shape 1 gets small corners and a blue tick; any other shape gets corner radius 100
			// and a white tick.
			setCornerRadius(8);
			color = 0xFF006BFF;
		}else { //大圆角，默认
			setCornerRadius(100);
		}
    	
    	setColor(color);
    	setBackgroundColor(0);
    	setBorderColor(0xFFDFDFDF);

    }
    
    public void setChecked(boolean flag)
    {
    	// The tick lines are rebuilt for the current bounds, so the flag may change at any time.
    	if(checked != flag)
    	{
    		checked = flag;
    		onBoundsChange(getBounds());
    		invalidateSelf();
    	}
    }
    
    public void setBorderColor(int color)
    {
    	if(borderColor != color)
    	{
    		borderColor = color;
    		// A zero color removes the border entirely; any other color gets a 4px border.
    		if(borderColor == 0){
    			setBorder(0, borderColor);
    		}else{
    			setBorder(4, borderColor);
    		}
    	}
    }
    
    public void setColor(int color)
    {
    	if(this.color != color)
    	{
    		this.color = color;
    		this.paint.setColor(color);
    	}
    }
    
    public void setBackgroundColor(int color)
    {
		backgroundColor = color;
		setFillColor(backgroundColor);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds)
    {
    	super.onBoundsChange(bounds);
    	if (checked){
			// Every coordinate is derived from the width and measured from 0. For example, width
			// 40 gives center 20, leftPos 12, width 15 and height 5, so the lines run
			// (12,20)-(17,25) and (16,25)-(27,15).
			int center = bounds.width()/2;
			int leftPos = center - bounds.width()/5;
			int width = center - 5;
			int  height = width/3;
		
			firstLine = new LineSegment(leftPos, center, 
					leftPos + height, center + height);
			// The second line starts 1px left of where the first one ends, so the two strokes
			// overlap at the joint.
			secondLine = new LineSegment(leftPos + height - 1, center + height, 
					leftPos + width, center + (- height));
		}
    }
    
    
    @Override
    public void draw(Canvas canvas) 
    {
    	super.draw(canvas);
		if(checked)
		{
			canvas.drawLine(firstLine.startX, firstLine.startY, firstLine.endX, firstLine.endY, paint);
			canvas.drawLine(secondLine.startX, secondLine.startY, secondLine.endX, secondLine.endY, paint);
		}
    }

    


   

    /**
     * Fixed end points of one tick stroke.
     */
    private class LineSegment
    {
        final float startX;
        final float startY;
        final float endX;
        final float endY;
        
		LineSegment(float startX,float startY,float endX,float endY)
		{
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		}
    }

	
}
