/*
 * Supplies view outline providers that round a view's corners. The provider uses the background
 * drawable's own outline when that outline is not empty. Otherwise it builds a rounded rectangle
 * over the view's size, with the radius limited by clampRadius.
 */
package com.dorrobex.core.view;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ShapeOutlines
{
    
    /**
     * The radius is stored as given and clamped again on each outline request, so a fractional
     * radius (1 or less) follows later size changes.
     */
    public static ViewOutlineProvider createOutlineProvider(float radius) 
    {
        return new RoundRectOutlineProvider(radius);
    }
    
    
    
    
    /**
     * Create an outline provider for rounded corners that match the background.
     */
    private static class RoundRectOutlineProvider extends ViewOutlineProvider 
    {
        private final float radius;

        private RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) 
        {
            Drawable background = view.getBackground();
            if (background != null) {
                background.getOutline(outline);
                // An empty background outline is not used; control falls through to the size-based
                // rounded rectangle.
                if (!outline.isEmpty()) {
                    return;
                }
            }

            int width = view.getWidth();
            int height = view.getHeight();
            // With no measured size yet, the outline is left as the framework passed it in.
            if (width ==0 || height == 0) {
                return;
            }
            
            outline.setRoundRect(0, 0, width, height, clampRadius(width, height, radius));
        }
    }
    
    
    /**
     * A radius of 1 or less is a fraction of the shorter side, and the result never exceeds half
     * that side. With 100x40, radius 0.5 gives 20, radius 30 is cut to 20, and radius 8 stays 8. A
     * zero radius or a zero-area size gives 0.
     */
    public static float clampRadius(float width,float height,float radius )
    {
		if (0 == radius) {
			return 0;
		}
		
		if (width * height == 0) {
			return 0;
		}
		
		float min  = width < height ? width : height;
		if (radius<=1) {
			radius*=min;
		}
		
		float max = min/2;
		if (radius>max) {
			return max;
		}
		
		
		return radius;
	}
    
    
    
	
}
