/*
 * A container cell that carries a type and an optional width-to-height ratio. The type is stored
 * as a string, and its hashed id is what matching uses. The ratio fixes the cell's height during
 * measurement. requestLayout is dropped entirely while ListViewFeatures reports enabled.
 */
package com.dorrobex.listview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.ContainerSerializer;
import com.evdavex.io.StringUtils;

public class CellView extends ContainerSerializer {
    /**
     * Starts negative, so ratio sizing stays off until setRatio stores a value above zero.
     */
    private float ratio = Integer.MIN_VALUE;
    private int typeId = ListAdapter.DEFAULT_TYPE;
    private String type;

    public CellView(ModuleContext context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setType(String type) {
        this.type = type;
        this.typeId = StringUtils.hashOf(type);
    }

    /**
     * Compares only the hashed id set by setType, or ListAdapter.DEFAULT_TYPE when no type has
     * been set.
     */
    public boolean matchesType(int typeId) {
        return this.typeId == typeId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio > 0.0f) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

                // Height is width divided by ratio: width 300 with ratio 1.5 gives 200. With an
                // UNSPECIFIED height mode this value is used as it is.
                int height = Math.round((float) maxWidth / this.ratio);

                if (heightMode == MeasureSpec.AT_MOST) {
                    // An AT_MOST height bound caps the height, e.g. width 300, limit
                    // 200, ratio 1 gives height 200.
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public String toString() {
        return "[cell]";
    }

    @Override
    public void requestLayout() {
        if (ListViewFeatures.isEnabled()) {
            return;
        }
        super.requestLayout();
    }
}
