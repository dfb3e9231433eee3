package com.uzmap.pkg.uzcore.drawable;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.widget.support.pager.ViewPager;
import com.uzmap.pkg.uzcore.FrameGroupLayout;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

import org.json.JSONObject;

/**
 * The bars a window's JSON asks for, put in the window's view around its page:
 * "navigationBar" (with the window's "title") at the top, and "tabBar" at the bottom with its
 * "frames" in a frame group between the two, the tab of the frame shown selected. A click on the
 * navigation bar reaches the window's page as its "navbarclick" event, {"type": "left" | "right"
 * | "back" | "title", "index": n}; a tab click shows the tab's frame.
 */
public final class WindowBars {

    private WindowBars() {
    }

    public static void attach(RefreshFrameView view, final FrameWebView frame, UZModuleContext windowArgs) {
        ToolbarConfig config = new ToolbarConfig(windowArgs.toJsonString(), frame);
        // Relative paths resolve like the window's own page: against its base, else the app folder.
        String base = frame.getBaseUrl();
        config.setBaseUrl(base == null || base.isEmpty() ? frame.getWidgetModel().getBaseUrl() : base);
        int top = 0;
        // A hidden bar is never created and leaves its margin at 0.
        TabIcon navigation = config.isNavigationBarHidden() ? null : config.getNavigationBar();
        if (navigation != null) {
            NavigationBarView bar = new NavigationBarView(view.getContext());
            bar.bindConfig(navigation);
            bar.setListener(new BaseBarView.Listener() {
                @Override
                public void onBarClick(String side, int index) {
                    JSONObject args = new JSONObject();
                    // The keys are non-null, so the checked exception is not expected here.
                    try {
                        args.put("type", side);
                        args.put("index", index);
                    } catch (Exception ignored) {
                    }
                    frame.onFrameEvent("navbarclick", args);
                }
            });
            // The frame group and the page are both inset by this height.
            top = bar.getTotalHeight();
            view.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top, Gravity.TOP));
        }
        int bottom = 0;
        ItemIcon tabs = config.isTabBarHidden() ? null : config.getTabBar();
        if (tabs != null) {
            final TabBarView bar = new TabBarView(view.getContext());
            bar.bindConfig(tabs);
            bottom = bar.getTotalHeight();
            view.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom, Gravity.BOTTOM));
            if (tabs.items != null) {
                final FrameGroupLayout group = new FrameGroupLayout(view.getContext(), frame.getController());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The frame group fills the space between the two bars.
                params.setMargins(0, top, 0, bottom);
                view.addView(group, params);
                // The group is registered under the window's frame name before its frames load.
                frame.getController().registerFilter(frame.getFrameName(), group);
                group.loadFrames(frames(tabs));
                bar.setListener(new BaseBarView.Listener() {
                    @Override
                    public void onBarClick(String side, int index) {
                        // A tab click switches the frame; the page change then selects the tab, so
                        // swipes and clicks keep bar and frames in step.
                        group.switchToFrame(index, null, false, false);
                    }
                });
                group.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        bar.setSelectedIndex(position);
                    }
                });
            }
        }
        View page = frame.getView();
        // The page must already carry FrameLayout params, or this cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
        params.setMargins(0, top, 0, bottom);
        page.setLayoutParams(params);
    }

    /** The tab bar's frames as a frame group, each named by its "name" or else its tab's place. */
    private static PageConfig frames(ItemIcon tabs) {
        PageConfig group = new PageConfig(new JsonContext(new JSONObject()));
        // selectedIndex becomes the group's first frame. Unnamed frames are named "tab0", "tab1",
        // and so on by position, and the name is written back into the tab's item.
        group.index = tabs.selectedIndex;
        for (int i = 0; i < tabs.items.size(); i++) {
            FrameConfig frame = tabs.items.get(i);
            if (frame.frameName == null) {
                frame.frameName = "tab" + i;
            }
            group.frameConfigs.add(frame);
        }
        return group;
    }
}
