/*
 * Full-screen overlay listing permission rationales as white cards, one per key, stacked in a
 * scrolling column. Items can be added before or after showing because the container exists from
 * the constructor, while onCreate wraps it in a ScrollView, configures the window and starts a
 * short slide-in. A tap on the container closes it through PermissionRequester2.dismissRationale,
 * and the back key is swallowed.
 */
package com.evdavex.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.base.device.DeviceUtils;

import java.util.Hashtable;

class RationaleDialog extends Dialog {
    /**
     * Uses the system display density and rounds; at density 2.75, 10 dp is 27.5 px, rounded to
     * 28.
     */
    static int dpToPx(float dpValue) {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dpValue);
    }

    /**
     * Made once per dialog and kept across shows, so items added while hidden are in place when
     * onCreate attaches it.
     */
    private RationaleContainer container;

    RationaleDialog(Activity ctx) {
        super(ctx, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        this.container = new RationaleContainer(ctx);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // Goes through the static dismissRationale rather than dismiss so the shared reference is
        // cleared too and the next showRationale builds a new dialog.
        this.container.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester2.dismissRationale();
            }
        });
    }

    private void applyCutoutMode(WindowManager.LayoutParams attrib) {
        // The cutout field exists only from API 28, so older versions keep the default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrib.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Runs from onCreate after setContentView; the transparent background and zero decor padding
     * remove the theme's frame around the content, and 0.1 keeps the dim light.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.1f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why onCreate pads
            // the ScrollView by the bar heights.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams attrib = window.getAttributes();
            // The window fills the screen, with padding for the bars added on the ScrollView.
            attrib.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrib.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attrib.gravity = Gravity.FILL;
            attrib.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            applyCutoutMode(attrib);
            window.setAttributes(attrib);
        }
    }

    private Animation createSlideAnimation() {
        // Moves vertically from 20% of the parent's height above its place down to it over 100 ms;
        // X stays at 0.
        Animation animIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animIn.setDuration(100);
        return animIn;
    }

    public void addItem(RationaleItem item) {
        // Null items and items missing a key, title or message are ignored, so a missing default
        // rationale adds nothing.
        if (item != null && !item.isIncomplete()) {
            this.container.addItem(item);
        }
    }

    public void removeItem(String key) {
        this.container.removeItem(key);
    }

    public boolean hasItems() {
        return this.container.hasItems();
    }

    @Override
    public void dismiss() {
        // Stops a slide-in that may still be running before the window goes away.
        this.container.clearAnimation();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView sv = new ScrollView(getContext());
        // Top and bottom padding equal the status and navigation bar heights from DeviceUtils,
        // keeping the cards clear of the bars the window draws under.
        sv.setPadding(0, DeviceUtils.getStatusBarHeight(getContext()), 0, DeviceUtils.getNavigationBarHeight(getContext()));
        sv.addView(this.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(sv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        configureWindow();
        Animation anim = createSlideAnimation();
        // onCreate runs once per dialog, on its first show, so later shows of the same dialog do
        // not replay the slide.
        this.container.startAnimation(anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both down and up are consumed so back never closes the rationale.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private class RationaleContainer extends LinearLayout {
        /**
         * Maps each key to its card so removeItem can find it; hasItems counts this map, not the
         * child views.
         */
        private Hashtable<String, View> itemsByKey;

        private RationaleContainer(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            int dp10 = RationaleDialog.dpToPx(10.0f);
            setPadding(dp10, dp10, dp10, dp10);
            this.itemsByKey = new Hashtable<>();
        }

        /**
         * Each call adds a new card; a repeated key leaves the earlier card on screen while the
         * map keeps only the newest.
         */
        private final void addItem(RationaleItem item) {
            RationaleItemView riv = new RationaleItemView(getContext());
            riv.bind(item.title, item.message);
            LinearLayout.LayoutParams lps = LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Checked before the put below, so the first card gets no top margin and each later
            // one 10 dp; swapping the two steps would space the first card as well.
            if (hasItems()) {
                lps.topMargin = RationaleDialog.dpToPx(10.0f);
            }
            riv.setLayoutParams(lps);
            addView(riv);
            this.itemsByKey.put(item.key, riv);
        }

        /**
         * Removes the view and its key from the map, so hasItems returns false once every item
         * is gone.
         */
        private void removeItem(String key) {
            // An unknown key leaves the layout unchanged; a null key throws from Hashtable.remove.
            View v = this.itemsByKey.remove(key);
            if (v != null) {
                removeView(v);
            }
        }

        private boolean hasItems() {
            return this.itemsByKey.size() > 0;
        }
    }

    private class RationaleItemView extends LinearLayout {
        private TextView messageView;
        private TextView titleView;

        private RationaleItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            int dp10 = RationaleDialog.dpToPx(10.0f);
            // Two equal white stops give a solid white fill; the 10 dp radius rounds the card
            // corners.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
            gd.setCornerRadius(dp10);
            setBackground(gd);
            // Vertical padding is half the horizontal by integer division, e.g. 28 px gives 14 px.
            setPadding(dp10, dp10 / 2, dp10, dp10 / 2);
            this.titleView = new TextView(context);
            this.titleView.setLayoutParams(LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.titleView.setTextColor(Color.BLACK);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            this.titleView.setGravity(Gravity.LEFT);
            addView(this.titleView);
            this.messageView = new TextView(context);
            LinearLayout.LayoutParams lps = LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.topMargin = dp10;
            this.messageView.setLayoutParams(lps);
            this.messageView.setTextColor(Color.BLACK);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            this.messageView.setGravity(Gravity.LEFT);
            // Lets long messages wrap across lines.
            this.messageView.setSingleLine(false);
            addView(this.messageView);
        }

        /**
         * Fills both texts; addItem calls it once before the card is attached.
         */
        private void bind(String title, String message) {
            this.titleView.setText(title);
            this.messageView.setText(message);
        }
    }
}
