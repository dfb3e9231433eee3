/*
 * bindConfig builds one equal-width TextView for each StateIcon in config.subItems. Each tab is
 * tagged "tab" with its list index as its view id, and config.selectedIndex is then selected. The
 * selection is held in selected, and setSelectedIndex keeps it in step with each tab's selected
 * state and text colour. A click selects the tab first and then reports through
 * BaseBarView.onClick. applyAttributes and setBarStyle change the bound ItemIcon in place, so
 * bindConfig must run before either of them.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.common.text.TextStyles;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A window's tab bar: one tab a "tabBar" list item (its text over its icon, the selected icon
 * and colour on the selected tab). A tab click reports ("tab", index) to the bar's listener.
 */
public class TabBarView extends BaseBarView {

    /**
     * Set by bindConfig; the tab views are indexed like its subItems.
     */
    private ItemIcon config;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * -1 while no tab is selected; applyAttributes also resets it to -1 to force a repaint.
     */
    private int selected = -1;

    public TabBarView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void bindConfig(ItemIcon config) {
        this.config = config;
        setBackground(config.getDefaultDrawable());
        List<StateIcon> items = config.subItems;
        // A null subItems list gives an empty bar.
        for (int i = 0; items != null && i < items.size(); i++) {
            StateIcon item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setTag("tab");
            // The id is the index BaseBarView.onClick reports. The "tab" tag is what routes the
            // click there, because ids from 0 up can equal the bar's other ids.
            tab.setId(i);
            tab.setGravity(Gravity.CENTER);
            tab.setText(item.text);
            TextStyles.setTextSize(tab, item.fontSize, false);
            tab.setTypeface(Typeface.defaultFromStyle(item.fontWeight));
            TextStyles.setFontFamily(tab, item.fontFamily);
            tab.setTextColor(item.color);
            Drawable icon = item.getStateDrawable();
            // Every icon is placed in a 24 x 24 dp box, whatever its own size.
            icon.setBounds(0, 0, dp(24), dp(24));
            tab.setCompoundDrawables(null, icon, null, null);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar evenly, e.g. four tabs on a 1080 px bar get 270
            // px each.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        setSelectedIndex(config.selectedIndex);
    }

    /** Marks the tab of index as the selected one; an index out of range is ignored. */
    public void setSelectedIndex(int index) {
        // Selecting the current tab again does nothing here, so a click on it only reaches the
        // listener.
        if (index < 0 || index >= tabs.size() || index == selected) {
            return;
        }
        // Every tab is repainted, not just the old and new ones, so colour changes in subItems
        // reach all of them.
        for (int i = 0; i < tabs.size(); i++) {
            StateIcon item = config.subItems.get(i);
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setTextColor(i == index ? item.selectedColor : item.color);
        }
        selected = index;
    }

    @Override
    public void onClick(View v) {
        // Selection is updated first, so the bar already shows the new tab when the listener runs.
        setSelectedIndex(v.getId());
        super.onClick(v);
    }

    /** A partial update of the bar's colours and background. */
    @Override
    public void applyAttributes(JsonContext context) {
        if (!context.isNull("color") || !context.isNull("selectedColor")) {
            for (StateIcon item : config.subItems) {
                // The item's current colour is passed as the fallback for each key.
                item.color = ToolbarConfig.parseColorOrDefault(context.optString("color"), item.color);
                item.selectedColor = ToolbarConfig.parseColorOrDefault(context.optString("selectedColor"), item.selectedColor);
            }
            // Clearing selected gets past the same-index early return so the new colours get
            // painted. If nothing was selected, current is -1 and nothing is repainted.
            int current = selected;
            selected = -1;
            setSelectedIndex(current);
        }
        if (!context.isNull("background") || !context.isNull("shadow")) {
            setBarStyle(context.optString("background", null), context.optString("shadow", null));
        }
    }

    @Override
    public void setBarStyle(String background, String shadow) {
        if (!StringUtils.isEmpty(background)) {
            config.background = background;
        }
        if (!StringUtils.isEmpty(shadow)) {
            // A given shadow is parsed with light grey as the fallback.
            config.shadowColor = ToolbarConfig.parseColorOrDefault(shadow, Color.LTGRAY);
        }
        // The background is always rebuilt, even when both arguments are empty.
        setBackground(config.getDefaultDrawable());
    }

    @Override
    public int getTotalHeight() {
        return getContentHeight();
    }

    @Override
    public int getContentHeight() {
        // Height in dp from the config, or 54 dp when it is unset or zero; e.g. 54 dp at density
        // 2.75 is 148.5, rounded to 149 px.
        return dp(config.height > 0 ? config.height : 54);
    }
}
