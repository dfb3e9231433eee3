/*
 * Builds a navigation bar from a TabIcon config. The bar has a centred title, an optional back
 * text view, and left and right button rows, all stacked in one FrameLayout whose height comes
 * from the config. bindConfig must run first, because it creates the content container and the
 * title that every other method uses. applyAttributes later reads a JsonContext, writes the
 * changes back into the same config object and rebuilds the affected parts, which keeps config and
 * views in step. Every button and the back view use this view as their click listener. After
 * attach, a posted task widens the title's left padding to clear a wide back view.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.UiStrings;
import com.evdavex.image.Size2;
import com.evdavex.common.text.TextStyles;
import com.evdavex.platform.DeviceInfo;
import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.external.ViewAnimator;
import com.uzmap.pkg.uzcore.json.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarView extends BaseBarView {

    /**
     * Shared with the caller and changed in place by applyAttributes and the setters. Its
     * normalItems are the left buttons and its selectedItems the right ones. When visible is true,
     * the back view is hidden.
     */
    private TabIcon config;
    private FrameLayout contentContainer;
    private LinearLayout leftButtonContainer;
    private LinearLayout rightButtonContainer;
    /**
     * Created lazily by updateBackButton. While it is null, adjustTitlePadding does nothing.
     */
    private TextView backTextView;
    private TextView titleView;

    public NavigationBarView(Context context) {
        super(context);
    }

    /**
     * Order matters. The container is added to the bar first, and inside it the title is added
     * before the button rows, so later children draw above the title in the FrameLayout. The title
     * keeps dp(70) padding on both sides, so it stays centred while leaving room for the side
     * rows.
     */
    public void bindConfig(TabIcon config) {
        this.config = config;

        setOrientation(LinearLayout.VERTICAL);
        contentContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight());
        contentContainer.setLayoutParams(params);
        addView(contentContainer);

        setBarBackground(config.getDefaultDrawable());

        titleView = new TextView(getContext());
        titleView.setId(titleId);

        TextStyles.setTextSize(titleView, config.fontSize, false);
        titleView.setTypeface(Typeface.defaultFromStyle(config.fontWeight));
        TextStyles.setFontFamily(titleView, config.fontFamily);

        titleView.setTextColor(config.color);
        titleView.setText(config.barTitle);
        titleView.setSingleLine(true);
        titleView.setPadding(dp(70), 0, dp(70), 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setOnClickListener(this);

        FrameLayout.LayoutParams titleParams = LayoutFactory.matchFrameParams();
        titleParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleParams);

        contentContainer.addView(titleView);

        updateLeftButtons(config);
        updateRightButtons(config);
    }

    /**
     * Only keys that are present and non-null are applied. Colour is handled first, so buttons in
     * the same call that have no colour of their own fall back to the new title colour now held in
     * config.color.
     */
    @Override
    public void applyAttributes(JsonContext context) {
        if (!context.isNull("color")) {
            setTitleColor(ToolbarConfig.parseColorOrDefault(context.optString("color"), Color.BLACK));
        }

        if (!context.isNull("fontSize")) {
            setTitleFontSize(context.optInt("fontSize"));
        }

        if (!context.isNull("fontFamily")) {
            setTitleFontFamily(context.optString("fontFamily"));
        }

        if (!context.isNull("fontWeight")) {
            setTitleFontWeight(ToolbarConfig.parseFontWeight(context.optString("fontWeight")));
        }

        if (!context.isNull("background") || !context.isNull("shadow")) {
            setBarStyle(context.optString("background", null), context.optString("shadow", null));
        }

        // A missing leftButtons key leaves the list null, which only refreshes the back view. An
        // empty array gives an empty list, which clears an existing left row. hideBackButton is
        // stored first, but updateLeftButtons overwrites config.visible whenever the list is not
        // null.
        if (!context.isNull("hideBackButton") || !context.isNull("leftButtons")) {
            JsonBundle bundle = context.optJSONBundle("leftButtons");
            List<StateIcon> list = null;
            if (bundle != null) {
                list = new ArrayList<>();
            }
            if (bundle != null && bundle.length() > 0) {
                for (int i = 0; i < bundle.length(); i++) {
                    JsonContext item = bundle.getContext(i);
                    StateIcon button = new StateIcon(config.getContext());
                    button.text = item.optString("text");
                    button.color = ToolbarConfig.parseColorOrDefault(item.optString("color"), config.color);
                    button.fontSize = item.optInt("fontSize", 17);
                    button.fontFamily = item.optString("fontFamily", null);
                    button.fontWeight = ToolbarConfig.parseFontWeight(item.optString("fontWeight"));
                    button.normalPath = config.toRealPath(item.optString("iconPath"));
                    button.radius = item.optInt("scale", 4);
                    list.add(button);
                }
            }
            config.normalItems = list;
            config.visible = context.optBoolean("hideBackButton", config.visible);
            updateLeftButtons(config);
        }

        // Once the key is present the list is never null. A non-array or empty value therefore
        // still reaches updateRightButtons and clears an existing right row.
        if (!context.isNull("rightButtons")) {
            JsonBundle bundle = context.optJSONBundle("rightButtons");
            List<StateIcon> list = new ArrayList<>();
            if (bundle != null && bundle.length() > 0) {
                for (int i = 0; i < bundle.length(); i++) {
                    JsonContext item = bundle.getContext(i);
                    StateIcon button = new StateIcon(config.getContext());
                    button.text = item.optString("text");
                    button.color = ToolbarConfig.parseColorOrDefault(item.optString("color"), config.color);
                    button.fontSize = item.optInt("fontSize", 17);
                    button.fontFamily = item.optString("fontFamily", null);
                    button.fontWeight = ToolbarConfig.parseFontWeight(item.optString("fontWeight"));
                    button.normalPath = config.toRealPath(item.optString("iconPath"));
                    button.radius = item.optInt("scale", 4);
                    list.add(button);
                }
            }
            config.selectedItems = list;
            updateRightButtons(config);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The id is the index within its own list, so left and right ids overlap; the "left" or
     * "right" tag tells them apart. A button without its own font family uses the bar's.
     */
    private View createButtonView(StateIcon data, int i, int gravity, TabIcon config) {
        BarButtonView button = new BarButtonView(getContext(), data);
        button.setId(i);
        button.setTag(gravity == Gravity.LEFT ? "left" : "right");
        button.setTextSize((float) data.fontSize);
        button.setFontWeight(data.fontWeight);
        button.setFontFamily(data.fontFamily != null ? data.fontFamily : config.fontFamily);
        button.setTextColor(data.color);
        button.setText(data.text);
        button.setGravity(Gravity.CENTER);
        button.setIconSize(dp(30));
        button.setIconPath(data.normalPath);
        return button;
    }

    /**
     * Sets the icon as the start compound drawable. Its bounds come from
     * BarImageLoader.computeSize, using the scale kept in radius and the image's intrinsic size.
     * Paths starting with "http" load asynchronously through the callback, and any other path is
     * decoded at once. An empty path leaves the view without an icon.
     */
    private void loadButtonIcon(final StateIcon button, final TextView textView) {
        String path = button.normalPath;
        if (BarTextUtils.isEmpty(path)) {
            return;
        }
        if (!path.startsWith("http")) {
            Drawable drawable = button.createDrawable(getResources());
            int icw = drawable.getIntrinsicWidth();
            int ich = drawable.getIntrinsicHeight();
            Size2 size = BarImageLoader.computeSize(button.radius, icw, ich);
            drawable.setBounds(0, 0, (int) size.width, (int) size.height);
            textView.setCompoundDrawablesRelative(drawable, null, null, null);
            return;
        }
        BarImageLoader.load(path, new BarImageLoader.Callback() {
            @Override
            public void onLoaded(Drawable drawable) {
                int icw = drawable.getIntrinsicWidth();
                int ich = drawable.getIntrinsicHeight();
                Size2 size = BarImageLoader.computeSize(button.radius, icw, ich);
                drawable.setBounds(0, 0, (int) size.width, (int) size.height);
                textView.setCompoundDrawablesRelative(drawable, null, null, null);
            }
        });
    }

    /**
     * A null list only refreshes the back view. An empty list with an existing row clears the row
     * and shows the back view. Otherwise the back view is hidden and the row is rebuilt from
     * scratch. An empty list with no row yet falls through: it creates an empty row and still
     * hides the back view.
     */
    private void updateLeftButtons(TabIcon config) {
        List<StateIcon> buttons = config.normalItems;
        if (buttons == null) {
            updateBackButton(config);
            return;
        }
        if (buttons.size() == 0) {
            if (leftButtonContainer != null) {
                leftButtonContainer.removeAllViews();
                config.visible = false;
                updateBackButton(config);
                return;
            }
        }
        config.visible = true;
        updateBackButton(config);
        if (leftButtonContainer == null) {
            leftButtonContainer = new LinearLayout(getContext());
            leftButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams params = LayoutFactory.frameParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START;
            leftButtonContainer.setLayoutParams(params);
            contentContainer.addView(leftButtonContainer);
        } else {
            leftButtonContainer.removeAllViews();
        }
        for (int i = 0; i < buttons.size(); i++) {
            StateIcon data = buttons.get(i);
            View button = createButtonView(data, i, Gravity.LEFT, config);
            LinearLayout.LayoutParams layoutParams = LayoutFactory.linearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Each button gets an 8dp start margin, so the first one sits 8dp from the start edge.
            layoutParams.setMarginStart(dp(8));
            button.setLayoutParams(layoutParams);
            leftButtonContainer.addView(button);
            button.setOnClickListener(this);
        }
    }

    /**
     * A null list changes nothing. Buttons are added in reverse, so in a row aligned to the end
     * edge the first list item is outermost. For example, items [A, B, C] appear as C, B, A from
     * start to end.
     */
    private void updateRightButtons(TabIcon config) {
        List<StateIcon> buttons = config.selectedItems;
        if (buttons == null) {
            return;
        }
        if (buttons.size() == 0) {
            if (rightButtonContainer != null) {
                rightButtonContainer.removeAllViews();
                return;
            }
        }
        if (rightButtonContainer == null) {
            rightButtonContainer = new LinearLayout(getContext());
            rightButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams params = LayoutFactory.frameParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            rightButtonContainer.setLayoutParams(params);
            contentContainer.addView(rightButtonContainer);
        } else {
            rightButtonContainer.removeAllViews();
        }
        for (int i = buttons.size() - 1; i >= 0; i--) {
            StateIcon button = buttons.get(i);
            View buttonView = createButtonView(button, i, Gravity.RIGHT, config);
            LinearLayout.LayoutParams layoutParams = LayoutFactory.linearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMarginEnd(dp(8));
            buttonView.setLayoutParams(layoutParams);
            rightButtonContainer.addView(buttonView);
            buttonView.setOnClickListener(this);
        }
    }

    /**
     * An existing back view only toggles: it is GONE when config.visible is true. The view is
     * built only when it is needed while visible is false, so a bar that starts with the back
     * button hidden gets none until it is shown.
     */
    private void updateBackButton(TabIcon config) {
        if (backTextView != null) {
            if (config.visible) {
                backTextView.setVisibility(GONE);
            } else {
                backTextView.setVisibility(VISIBLE);
            }
            return;
        }
        if (config.visible) {
            return;
        }
        backTextView = new TextView(getContext());
        backTextView.setId(backTextId);

        TextStyles.setTextSize(backTextView, config.fontSize, false);
        backTextView.setTypeface(Typeface.defaultFromStyle(config.fontWeight));
        TextStyles.setFontFamily(backTextView, config.fontFamily);
        backTextView.setTextColor(config.color);

        // Titles longer than five characters fall back to the default label
        String title = config.title;
        // For example, a title of "Previous" (8 characters) is replaced by UiStrings.back.
        if (config.title == null || config.title.length() > 5) {
            title = UiStrings.back;
        }
        backTextView.setText(title);

        // A configured backButton icon takes precedence. Otherwise tablets get an arrow drawable
        // and phones a fallback one, both in the title colour.
        if (config.header != null) {
            loadButtonIcon(config.header, backTextView);
        } else {
            boolean tablet = DeviceInfo.isTablet(getContext());
            Drawable drawable;
            if (tablet) {
                drawable = ArrowDrawable.create(config.color, getResources());
            } else {
                drawable = FallbackDrawable.create(config.color, getResources());
            }
            backTextView.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        backTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The 70dp minimum equals the title's default padding, which adjustTitlePadding compares
        // the back view's width against.
        backTextView.setMinWidth(dp(70));
        FrameLayout.LayoutParams params = LayoutFactory.frameParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginStart(dp(8));
        params.gravity = Gravity.START;
        backTextView.setLayoutParams(params);
        contentContainer.addView(backTextView);
        backTextView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the title and back view have been laid out and report real widths when the
        // padding is computed.
        post(new Runnable() {
            @Override
            public void run() {
                adjustTitlePadding();
            }
        });
    }

    // Keeps the centered title clear of a back button wider than the default padding.
    private void adjustTitlePadding() {
        if (backTextView == null) {
            return;
        }
        // Worked example at density 1, with a 360px title, 70px padding and a 90px back view.
        // maxWidth is 220. A 250px text does not fit, so the left padding becomes 90 + 15 = 105,
        // while a 150px text gets 90. The right padding keeps its old value.
        int padding = titleView.getPaddingRight();
        String text = titleView.getText().toString();
        int maxWidth = titleView.getWidth() - 2 * padding;
        int measure = (int) titleView.getPaint().measureText(text);
        int basic = dp(70);
        int backW = backTextView.getWidth();
        int titlePadding = basic;
        if (basic < backW) {
            titlePadding = backW + (measure < maxWidth ? 0 : dp(15));
        }
        titleView.setPadding(titlePadding, 0, padding, 0);
    }

    public final void setBarBackground(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public final void setBarStyle(String background, String shadow) {
        // Empty values keep the previous background or shadow. The bar drawable is rebuilt from
        // the config either way.
        if (!StringUtils.isEmpty(background)) {
            config.background = background;
        }
        if (!StringUtils.isEmpty(shadow)) {
            config.shadowColor = ToolbarConfig.parseColorOrDefault(shadow, 0xffdddddd);
        }
        setBarBackground(config.getDefaultDrawable());
    }

    /**
     * Only a transparent bar keeps the given top margin; otherwise the margin is reset to 0. Only
     * the layout params field is written here.
     */
    public void setContentTopMargin(boolean transparent, int topMargin) {
        ViewGroup.MarginLayoutParams params;
        if (transparent) {
            params = (MarginLayoutParams) contentContainer.getLayoutParams();
        } else {
            params = (MarginLayoutParams) contentContainer.getLayoutParams();
            topMargin = 0;
        }
        params.topMargin = topMargin;
    }

    @Override
    public final void setHidden(boolean hidden, boolean animate) {
        if (hidden == isHidden()) {
            return;
        }
        super.setHidden(hidden, animate);
        if (hidden) {
            if (animate) {
                ViewAnimator.animateOut(this);
            }
            setVisibility(GONE);
        } else {
            if (animate) {
                ViewAnimator.animateIn(this);
            }
            setVisibility(VISIBLE);
        }
    }

    @Override
    public int getTotalHeight() {
        return getContentHeight() + ((MarginLayoutParams) contentContainer.getLayoutParams()).topMargin;
    }

    /**
     * Each title setter also writes the config, so a back view built later copies the same style
     * and buttons without their own font family use this one.
     */
    public void setTitleFontFamily(String fontFamily) {
        TextStyles.setFontFamily(titleView, fontFamily);
        config.fontFamily = fontFamily;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        config.color = color;
    }

    public void setTitleFontSize(int fontSize) {
        TextStyles.setTextSize(titleView, fontSize, false);
        config.fontSize = fontSize;
    }

    /**
     * Unlike getContentHeight, this stays in dp units. A height of 0 or less falls back to 45.
     */
    public int getBarHeight() {
        return config.height > 0 ? config.height : 45;
    }

    @Override
    public int getContentHeight() {
        return dp(config.height > 0 ? config.height : 45);
    }

    public void setTitleFontWeight(int fontWeight) {
        titleView.setTypeface(Typeface.defaultFromStyle(fontWeight));
        config.fontWeight = fontWeight;
    }
}
