/*
 * Multi-line text input used by the textarea component. init turns the inherited single-line input
 * into one that wraps lines, puts text at the top-left and requests no specific IME action. Each
 * layout request also tells the parent container to invalidate this child.
 */
package com.dorrobex.a.i.b.textarea;

import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.widget.input.InputView;

public class TextAreaView extends InputView {
    private boolean autoHeight;

    public TextAreaView(ModuleContext context) {
        super(context);
    }

    @Override
    protected void init(ModuleContext context) {
        super.init(context);
        setSingleLine(false);
        setGravity(Gravity.LEFT | Gravity.TOP);
        setRequestedImeOptions(EditorInfo.IME_NULL);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // With horizontal scrolling off, long lines wrap instead of scrolling sideways.
        setHorizontallyScrolling(false);
    }

    /**
     * Stores the auto-height flag; TextAreaComponent.applyAutoHeight sets it to true.
     */
    public void setFocusableState(boolean state) {
        autoHeight = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        // When attached, the parent must be a ContainerLayout; it invalidates this child before
        // the standard layout request runs.
        if (getParent() != null) {
            ((ContainerLayout) getParent()).invalidate(this);
        }
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[textarea]";
    }
}
