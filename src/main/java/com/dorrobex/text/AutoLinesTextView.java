/*
 * A TextView whose line count follows its height: when it is not single-line and its layout params
 * report auto height, it sets its line count to the number of whole lines that fit. The first
 * recalculation is posted after attach, and another runs whenever single-line mode is switched
 * off. Layout requests and text changes also call invalidate(this) on the parent, which is cast to
 * ContainerLayout, so any parent must be of that type.
 */
package com.dorrobex.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrobex.style.ViewUtils;
import com.dorrobex.component.ComponentView;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.layout.ZIndexLayout.ZIndexLayoutParams;
import com.evdavex.core.SdkCompat;

/**
 * 非单行模式下按视图高度自动设置行数，单行模式下行数记为 1
 */
public class AutoLinesTextView extends TextView implements ComponentView {
    /**
     * Last count passed to setLines; adjustLinesToHeight compares against it so an unchanged count
     * does not trigger another setLines.
     */
    private int lines= 0;
    /**
     * Kept here because isSingleLine is overridden to return this field.
     */
    private boolean singleLine;

    public AutoLinesTextView(Context context) {
        super(context);
        setGravity(Gravity.TOP | Gravity.LEFT);
        ViewUtils.initTextView(this);
    }

    @Override
    public void requestLayout() {
        if (getParent()!=null) ((ContainerLayout) getParent()).invalidate(this);
        super.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSingleLine()) return;
        // Posted so it runs after a layout pass, when getHeight no longer returns 0.
        post(new Runnable() {
            @Override
            public void run() {
                adjustLinesToHeight();
            }
        });
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.lines = lines;
    }

    @Override
    public boolean isSingleLine() {
        return singleLine;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
        if(!singleLine)adjustLinesToHeight();
        else this.lines = 1;
    }

    @Override
    public String toString() {
        return "[text]";
    }

    private boolean isAutoHeight(ZIndexLayoutParams params) {
        return params.isAutoHeight();
    }

    private void adjustLinesToHeight() {
        ZIndexLayoutParams p = (ZIndexLayoutParams) getLayoutParams();
        // The cast requires ZIndexLayoutParams; missing params or a fixed height leave the line
        // count alone.
        if (p == null || !isAutoHeight(p)) return;
        int height = getHeight();
        int lineHeight = getLineHeight();
        if (height==0||lineHeight==0) return;
        // Integer division drops any partial line: height 100 with line height 24 gives 4 lines.
        int lines = height / lineHeight;
        if (this.lines != lines) setLines(lines);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (getParent()!=null) ((ContainerLayout) getParent()).invalidate(this);
        // When the fallback is required, only the parent is invalidated and no layout pass is
        // requested here.
        if (SdkCompat.isFallbackRequired()) {
            //do nothing
        } else {
            super.requestLayout();
        }
    }

}
