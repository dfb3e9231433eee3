/*
 * A SeekBar that keeps a double value within a double min..max range and maps it onto whole
 * progress steps. Each range setter recomputes the step count as the SeekBar max and resyncs
 * progress from the stored value. Reading the value converts the current progress back, so what is
 * reported can differ from what was set. It draws a round GradientDrawable thumb and tints the
 * track and progress layers through ProgressTints, and reports its value as a FormValue under its
 * component id.
 */
package com.dorrobex.widget.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.SeekBar;

import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.component.NodeHost;
import com.dorrobex.core.ui.widget.progress.ProgressTints;
import com.dorrobex.style.StyleResolver;

public class SliderView extends SeekBar implements NodeHost {

    /**
     * Track thickness in the unit StyleResolver.pxToDp returns, rounded to a whole number because
     * setBarHeight and setBarThickness take an int.
     */
    private static final int trackHeight = Math.round(StyleResolver.pxToDp(3.5f));
    private static final int thumbSize = StyleResolver.pxToDpInt(28);

    /**
     * value is the last one passed to setValue; user drags change only the progress. autoStep is
     * used only while stepSize is not positive.
     */
    private double minValue = 0, maxValue = 0, value = 0, stepSize = 0, autoStep = 0;
    private GradientDrawable thumbDrawable;
    private SliderChangeListener listener;

    public SliderView(final Context context) {
        super(context, null, android.R.attr.seekBarStyle);
        init(context);
    }

    private void init(Context context) {
        setMinValue(0);
        // With min 0, max 100 and no step, autoStep becomes 100/128 = 0.78125 and the SeekBar max
        // becomes 128.
        setMaxValue(100);
        setValue(0);
        setPadding(0, 0, 0, 0);
        super.setBackground(null);
        if (ProgressTints.isLollipop()) {
            super.setSplitTrack(false);
        }

        thumbDrawable = new GradientDrawable();
        thumbDrawable.setSize(thumbSize, thumbSize);
        // A corner radius equal to the full size makes the thumb a circle.
        thumbDrawable.setCornerRadius(thumbSize);
        super.setThumb(thumbDrawable);
        super.setThumbOffset(0);

        if (ProgressTints.isLegacyApi()) {
            // On legacy APIs both initial colors are baked into one progress drawable instead of
            // being tinted layer by layer.
            super.setProgressDrawable(ProgressTints.createProgressDrawable(0xFFEBEBEB, 0xFF006BFF, 0));
        } else {
            setProgressColor(0xFF006BFF);
            setTrackColor(0xFFEBEBEB);
        }
        setThumbColor(Color.WHITE);
        ProgressTints.setBarHeight(this, trackHeight);
        fixStateAnimator();
    }

    private void updateRange() {
        // without an explicit step the range is split into 128 steps
        if (stepSize == 0)
            autoStep = (maxValue - minValue) / 128d;

        // Example: min 0, max 10, step 3 gives ceil(3.33) = 4 steps, and progress 4 reads back as
        // 10, not 12.
        super.setMax(stepCount());
        syncProgress();
    }

    private double progressToValue(int progress) {
        // the last step always maps exactly to the maximum
        if (progress == super.getMax()) {
            return maxValue;
        }
        // Example: min 0, step 3, progress 2 gives 6.
        return progress * getEffectiveStep() + minValue;
    }

    private void syncProgress() {
        int stepCount = stepCount();
        // Rounds to the nearest step, then snaps to the last step when the value is nearer max;
        // min 0, max 10, step 3, value 9.6 gives round(3.2) = 3, and since 0.4 < 0.6 progress
        // becomes 4, which reads back as 10.
        int progress = (int) Math.round((this.value - minValue) / getEffectiveStep());
        if (progress < stepCount && Math.abs(maxValue - this.value) < Math.abs(this.value - minValue - progress * getEffectiveStep()))
            progress = stepCount;
        super.setProgress(progress);
    }

    private int stepCount() {
        return (int) Math.ceil((maxValue - minValue) / getEffectiveStep());
    }

    private double getEffectiveStep() {
        return (stepSize > 0) ? stepSize : autoStep;
    }

    @Override
    public int getType() {
        return 7;
    }

    public final void setValue(double value) {
        this.value = value;
        syncProgress();
    }

    public final void setProgressColor(int color) {
        ProgressTints.setLayerTint(this, color, android.R.id.progress);
    }

    public final void setChangeListener(SliderChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.listener = listener;
    }

    @Override
    public FormValue getNode() {
        // No FormValue is produced while the view has no component id.
        String componentId = ViewBuilder.getComponentId(this);
        if (componentId == null) return null;
        return new FormValue(componentId, getValue());
    }

    public final void setMaxValue(double max) {
        this.maxValue = max;
        updateRange();
    }

    public final void setTrackColor(int color) {
        ProgressTints.setLayerTint(this, color, android.R.id.background);
    }

    @Override
    public void refresh() {
        // With min above 0, the reset gives a negative progress that SeekBar clamps to 0, so the
        // slider then reads min.
        setValue(0);
    }

    public final void setMinValue(double min) {
        this.minValue = min;
        updateRange();
    }

    public void setThumbColor(int c) {
        thumbDrawable.setColor(c);
    }

    public final double getValue() {
        // The int cast truncates toward zero, so with min 0 and step 0.5, progress 3 (1.5) reports
        // 1.0.
        return (int) progressToValue(super.getProgress());
    }

    public final void setStep(double step) {
        this.stepSize = step;
        updateRange();
    }

    public void setThumbSize(int size) {
        thumbDrawable.setSize(size, size);
    }

    public final SliderChangeListener getListener() {
        return listener;
    }

    public final void stepUp(int by) {
        // Moves by whole progress steps, not value units, and leaves the stored value untouched,
        // so a later min, max or step change resyncs to the old value.
        super.setProgress(super.getProgress() + by);
    }

    // drops the state animator on API 23 to 25
    void fixStateAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            super.setStateListAnimator(null);
        }
    }

    public final void stepDown(int by) {
        super.setProgress(super.getProgress() - by);
    }

    public final void setSecondaryColor(int color) {
        ProgressTints.setLayerTint(this, color, android.R.id.secondaryProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On legacy APIs with an exact height, the bar thickness is fitted to that height before
        // the SeekBar measures itself.
        if (ProgressTints.isLegacyApi() && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            ProgressTints.setBarThickness(this, MeasureSpec.getSize(heightMeasureSpec), trackHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public String toString() {
        return "[slider]";
    }
}
