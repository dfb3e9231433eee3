/*
 * Parses a bar configuration JSON into lazily built, cached TabIcon and ItemIcon models for the
 * navigation bar and the tab bar. Each getter reads its sub-object once, fills defaults for absent
 * keys and resolves icon paths through makeRealPath. setWidgetInfo must therefore come before the
 * first getter call to affect those paths. applyWidgetInfo and setBaseUrl pass their values on to
 * every tab frame, building the tab bar first if needed. NavigationBarView also uses the two
 * static helpers when it reapplies attributes.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.graphics.Color;
import android.graphics.Typeface;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.json.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.config.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.ArrayList;
import java.util.List;

public class ToolbarConfig extends ModuleConfig {

    int leftIndex = 0;
    int rightIndex = 0;
    int frameIndex = 0;

    private TabIcon navigationBar;
    private ItemIcon tabBar;
    private UZWidgetInfo widgetInfo;

    public ToolbarConfig(String json, UZWebView wv) {
        super(parse(json), wv, false);
    }

    /**
     * Only the exact string "bold" gives Typeface.BOLD. Null, "normal" or any other value gives
     * NORMAL.
     */
    static int parseFontWeight(String value) {
        return "bold".equals(value) ? Typeface.BOLD : Typeface.NORMAL;
    }

    /**
     * Null or empty input returns the default. Anything else goes to StringUtils.parseColor, so
     * "#FF0000", for example, never reaches the default.
     */
    static int parseColorOrDefault(String candidate, int defaultColor) {
        if (!StringUtils.isEmpty(candidate)) {
            return StringUtils.parseColor(candidate);
        }
        return defaultColor;
    }

    public String getTitle() {
        return optString("title", null);
    }

    public void setWidgetInfo(UZWidgetInfo info) {
        widgetInfo = info;
    }

    /**
     * Calling getTabBar here may build and cache the tab bar. Each of its frames then gets the
     * same root flag, url and widget info.
     */
    @Override
    public void applyWidgetInfo(boolean root, String url, UZWidgetInfo info) {
        super.applyWidgetInfo(root, url, info);
        ItemIcon item = getTabBar();
        if (item == null || item.items == null) {
            return;
        }
        for (FrameConfig config : item.items) {
            config.applyWidgetInfo(root, url, info);
        }
    }

    public boolean isNavigationBarHidden() {
        return optBoolean("hideNavigationBar");
    }

    public boolean isTabBarHidden() {
        return optBoolean("hideTabBar");
    }

    /**
     * Returns the cached model once it is built. A missing or empty tabBar object returns null
     * without caching, so later calls parse again.
     */
    public ItemIcon getTabBar() {
        if (tabBar != null) {
            return tabBar;
        }
        JsonContext context = optJSONContext("tabBar");
        if (context == null || context.length() == 0) {
            return null;
        }
        tabBar = new ItemIcon(this);

        tabBar.background = context.optString("background", "#FFF");
        tabBar.shadowColor = parseColorOrDefault(context.optString("shadow"), 0xffdddddd);
        tabBar.color = parseColorOrDefault(context.optString("color"), Color.BLACK);
        tabBar.selectedColor = parseColorOrDefault(context.optString("selectedColor"), Color.BLACK);
        tabBar.columns = context.optInt("index");
        tabBar.enabled = context.optBoolean("scrollEnabled", true);
        // preload is stored as the selected index, and textOffset (default -1) as rows. Each list
        // item below copies rows into tint.
        tabBar.selectedIndex = context.optInt("preload", 0);
        tabBar.multiple = context.optBoolean("animated");
        tabBar.columns = context.optInt("index");
        tabBar.height = context.optInt("height", 54);
        tabBar.fontSize = context.optInt("fontSize", 10);
        tabBar.fontFamily = context.optString("fontFamily", null);
        tabBar.fontWeight = parseFontWeight(context.optString("fontWeight"));
        tabBar.rows = context.optInt("textOffset", -1);

        // Items copy the bar-wide height, fonts and colours, so per-item JSON sets only the text,
        // the two icon paths and the scale.
        JsonBundle bundle = context.optJSONBundle("list");
        if (bundle != null) {
            List<StateIcon> list = new ArrayList<>();
            for (int i = 0; i < bundle.length(); i++) {
                JsonContext item = bundle.getContext(i);
                StateIcon config = new StateIcon(this);
                config.text = item.optString("text");
                config.height = tabBar.height;
                config.fontSize = tabBar.fontSize;
                config.fontFamily = tabBar.fontFamily;
                config.fontWeight = tabBar.fontWeight;
                config.tint = tabBar.rows;
                config.normalPath = makeRealPath(item.optString("iconPath"));
                config.pressedPath = makeRealPath(item.optString("selectedIconPath"));
                config.radius = item.optInt("scale", 4);
                config.color = tabBar.color;
                config.selectedColor = tabBar.selectedColor;
                list.add(config);
            }
            tabBar.subItems = list;
        }

        // Each frame shares this config's JS bridge. An empty frames array leaves items null, and
        // applyWidgetInfo and setBaseUrl then skip the frames.
        bundle = context.optJSONBundle("frames");
        if (bundle != null && bundle.length() > 0) {
            List<FrameConfig> list = new ArrayList<>();
            for (int i = 0; i < bundle.length(); i++) {
                JsonContext item = bundle.getContext(i);
                FrameConfig config = new FrameConfig(item);
                config.title = item.optString("title");
                config.setJsBridge(getJsBridge());
                list.add(config);
            }
            tabBar.items = list;
        }
        return tabBar;
    }

    /**
     * Cached after the first call. Unlike getTabBar, an empty navigationBar object still builds a
     * model, filled with every default.
     */
    public TabIcon getNavigationBar() {
        if (navigationBar != null) {
            return navigationBar;
        }
        JsonContext context = optJSONContext("navigationBar");
        if (context == null) {
            return null;
        }
        navigationBar = new TabIcon(this);

        navigationBar.background = context.optString("background", "#FFF");
        navigationBar.shadowColor = parseColorOrDefault(context.optString("shadow"), 0xffdddddd);
        navigationBar.color = parseColorOrDefault(context.optString("color"), Color.BLACK);
        navigationBar.expanded = context.optBoolean("blurEffect");
        // hideBackButton is stored in visible, and NavigationBarView hides its back view when this
        // is true.
        navigationBar.visible = context.optBoolean("hideBackButton");
        navigationBar.height = context.optInt("height", 45);
        navigationBar.fontSize = context.optInt("fontSize", 17);
        navigationBar.fontFamily = context.optString("fontFamily", null);
        navigationBar.fontWeight = parseFontWeight(context.optString("fontWeight"));
        // The bar title is read from the top-level "title" key, the same key getTitle reads, not
        // from inside navigationBar.
        navigationBar.barTitle = optString("title");

        // A present backButtonTitle is used even if it is empty. Only an absent key falls back to
        // defaultBackTitle.
        if (context.has("backButtonTitle")) {
            navigationBar.title = context.optString("backButtonTitle");
        } else {
            navigationBar.title = defaultBackTitle;
        }

        JsonContext back = context.optJSONContext("backButton");
        if (back != null) {
            DefaultIcon header = new DefaultIcon(this);
            header.normalPath = makeRealPath(back.optString("iconPath"));
            navigationBar.header = header;
        }

        // Button lists are set only when they are non-empty. An absent or empty array leaves
        // normalItems or selectedItems null, so NavigationBarView shows only the back view on the
        // left and no right row.
        JsonBundle bundle = context.optJSONBundle("leftButtons");
        if (bundle != null && bundle.length() > 0) {
            List<StateIcon> list = new ArrayList<>();
            for (int i = 0; i < bundle.length(); i++) {
                JsonContext item = bundle.getContext(i);
                StateIcon button = new StateIcon(this);
                button.text = item.optString("text");
                button.fontSize = item.optInt("fontSize", 17);
                button.fontFamily = item.optString("fontFamily", null);
                button.fontWeight = parseFontWeight(item.optString("fontWeight"));
                button.color = parseColorOrDefault(item.optString("color"), navigationBar.color);
                button.normalPath = makeRealPath(item.optString("iconPath"));
                button.radius = item.optInt("scale", 4);
                list.add(button);
            }
            navigationBar.normalItems = list;
        }

        bundle = context.optJSONBundle("rightButtons");
        if (bundle != null && bundle.length() > 0) {
            List<StateIcon> list = new ArrayList<>();
            for (int i = 0; i < bundle.length(); i++) {
                JsonContext item = bundle.getContext(i);
                StateIcon button = new StateIcon(this);
                button.text = item.optString("text");
                button.fontSize = item.optInt("fontSize", 17);
                button.fontFamily = item.optString("fontFamily", null);
                button.fontWeight = parseFontWeight(item.optString("fontWeight"));
                button.color = parseColorOrDefault(item.optString("color"), navigationBar.color);
                button.normalPath = makeRealPath(item.optString("iconPath"));
                button.radius = item.optInt("scale", 4);
                list.add(button);
            }
            navigationBar.selectedItems = list;
        }
        return navigationBar;
    }

    // Paths resolve against the widget given via setWidgetInfo, if any.
    @Override
    public String makeRealPath(String path) {
        if (widgetInfo != null) {
            return makeRealPath(path, widgetInfo);
        }
        return super.makeRealPath(path);
    }

    /**
     * Like applyWidgetInfo, this may build the tab bar before passing the base URL to every frame.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
        ItemIcon item = getTabBar();
        if (item == null || item.items == null) {
            return;
        }
        for (FrameConfig config : item.items) {
            config.setBaseUrl(baseUrl);
        }
    }

}
