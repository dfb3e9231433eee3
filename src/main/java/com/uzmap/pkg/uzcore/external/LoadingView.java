package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a title and a detail line on a dark rounded panel, centred over its parent.
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar spinner;
    private final TextView titleView;
    private final TextView detailView;

    public LoadingView(Context context) {
        super(context);
        // Sizes are in dp and converted to pixels. At density 2.0 the 16 dp padding becomes 32 px
        // and the 8 dp corner radius 16 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC (204 of 255, about 80%), so the content underneath shows faintly
        // through the panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        spinner = new ProgressBar(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        detailView = new TextView(context);
        detailView.setTextColor(Color.LTGRAY);
        panel.addView(spinner);
        panel.addView(titleView);
        panel.addView(detailView);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden until show is called.
        setVisibility(GONE);
    }

    /** Makes the view an overlay: it takes the touches meant for what lies under it. */
    public void setup() {
        setClickable(true);
    }

    /** A cancelable overlay is dismissed by a tap outside its panel. */
    public void setCancelable(boolean cancelable) {
        setOnClickListener(cancelable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        // Kept clickable even when not cancelable, so taps are still swallowed while no listener
        // dismisses the view.
        setClickable(true);
    }

    public void setText(String detail, String title) {
        detailView.setText(detail);
        // A null or empty detail hides its line. The title's visibility stays as setStyle left it.
        detailView.setVisibility(detail == null || detail.isEmpty() ? GONE : VISIBLE);
        titleView.setText(title);
    }

    /** 1 shows the spinner alone, any other style the spinner with its texts. */
    public void setStyle(int style) {
        titleView.setVisibility(style == 1 ? GONE : VISIBLE);
        // Style 1 also hides the detail, and no other style shows it again. After leaving style 1,
        // call setText to bring the detail back.
        if (style == 1) {
            detailView.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        start();
    }

    /**
     * Unlike show(), this does not restart the spinner.
     */
    public void show(String detail, String title) {
        setText(detail, title);
        setVisibility(VISIBLE);
    }

    /** Starts the spinner turning. */
    public void start() {
        // Indeterminate, so the spinner turns without needing a progress value.
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
