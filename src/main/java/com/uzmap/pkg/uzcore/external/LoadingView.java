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
        float density = getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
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
        setVisibility(GONE);
    }

    public void show(String detail, String title) {
        detailView.setText(detail);
        detailView.setVisibility(detail == null || detail.isEmpty() ? GONE : VISIBLE);
        titleView.setText(title);
        setVisibility(VISIBLE);
    }

    /** Starts the spinner turning. */
    public void start() {
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
