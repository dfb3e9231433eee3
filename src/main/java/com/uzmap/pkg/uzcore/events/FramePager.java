/*
 * Pages horizontally through RefreshFrameView frames built from a PageConfig, one frame per
 * FrameConfig. loadPageConfig creates the frames through the subclass's createFrame. The inner
 * FrameAdapter hands those frames to the pager, and onPageSelected passes each selection to the
 * subclass's animatePage while tracking the current position. Content loads lazily: with animation
 * on, a frame is sent its URL when the adapter first adds it; with animation off, when it is first
 * selected. The single frames list is shared by the adapter and by the helpers that evaluate
 * scripts on, pause, resume, stop or destroy every frame.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.evdavex.io.ObserverList;
import com.evdavex.io.StringMap;
import com.evdavex.io.StringUtils;
import com.evdavex.pager.PagerAdapter;
import com.uzmap.pkg.sensor.SdkLevel;
import com.uzmap.pkg.base.widget.PagerView;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.PageContent;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class FramePager extends PagerView {

    private String pageKey;

    private PageContent contentHost;

    /**
     * Set from pageConfig.animationType in loadPageConfig, where zero turns it off. It decides
     * whether a frame loads when the adapter instantiates it or when it is selected.
     */
    private boolean animationEnabled = true;

    protected PageConfig pageConfig;

    /**
     * The last position passed to onPageSelected. It is the "from" page for animatePage and the
     * fallback start index when a new config has index 0.
     */
    private int currentPosition;

    private FrameAdapter adapter;

    private final ObserverList<RefreshFrameView> frames = new ObserverList<>();

    public FramePager(Context context) {
        super(context);
        adapter = new FrameAdapter();
        setAdapter(adapter);
    }

    /**
     * Runs from loadPageConfig only when an earlier config left frames behind. Unlike
     * destroyAllFrames, it neither removes nor destroys those frames' views; it just forgets them
     * and installs a fresh adapter.
     */
    private void reset() {
        frames.clear();
        adapter = new FrameAdapter();
        setAdapter(adapter);
        refreshAdapter();
    }

    public abstract RefreshFrameView createFrame(FrameConfig frameConfig);

    public abstract void animatePage(int from, int to, long duration);

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public final void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public final void setContentHost(PageContent host) {
        this.contentHost = host;
    }

    public final PageContent getContentHost() {
        return contentHost;
    }

    public final String getPageKey() {
        return pageKey;
    }

    /**
     * Matches on each frame's web view frame name, not on getName, and the first match wins. A
     * null or empty name returns null without scanning.
     */
    public final RefreshFrameView findFrameByName(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        for (RefreshFrameView frame : frames) {
            if (name.equals(frame.getWebView().getFrameName())) {
                return frame;
            }
        }
        return null;
    }

    public final void evaluateOnFrames(String script, ValueCallback<String> object) {
        for (RefreshFrameView frame : frames) {
            final FrameWebView frameWebView = frame.getWebView();
            frameWebView.evaluate(script, object);
        }
    }

    /**
     * Offers the event to frames in list order and stops at the first web view that handles it, so
     * later frames do not see it.
     */
    public boolean dispatchEvent(Events.Event event) {
        for (RefreshFrameView frame : frames) {
            final FrameWebView frameWebView = frame.getWebView();
            if (frameWebView.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public final void refreshFrames() {
        adapter.notifyDataSetChanged();
    }

    public final void stopAllLoading() {
        for (RefreshFrameView frame : frames) {
            final FrameWebView webView = frame.getWebView();
            webView.stopLoading();
        }
    }

    /**
     * Hides, detaches and destroys each web view, then empties the list and drops the config.
     * getFrameConfig needs loadPageConfig to run again before it can be used.
     */
    public final void destroyAllFrames() {
        for (RefreshFrameView frame : frames) {
            frame.setVisibility(GONE);
            removeView(frame);
            FrameWebView webView = frame.getWebView();
            webView.destroy();
        }
        frames.clear();
        pageConfig = null;
    }

    public void pauseFrames() {
        for (RefreshFrameView frame : frames) {
            frame.getWebView().pauseFrame();
        }
    }

    public void resumeFrames() {
        for (RefreshFrameView frame : frames) {
            frame.getWebView().resumeFrame();
        }
    }

    /**
     * Indexes outside 0..size-1 are ignored, and the pager moves only when the index differs from
     * the current item. With no name, a loaded frame is reloaded if reset_when_exist is set. A
     * name that differs from the frame's id is sent to the frame as an event with null params, and
     * a matching name falls back to the reload rule. Example: switchToFrame(2, null, false, true)
     * on a loaded frame 2 selects it and reloads it.
     */
    public final void switchToFrame(int newIndex, String name, boolean animation, boolean reset_when_exist) {
        if (newIndex < frames.size() && newIndex >= 0) {
            RefreshFrameView newFrame = frames.get(newIndex);
            if (newIndex != getCurrentItem()) {
                setCurrentItem(newIndex, animation);
            }
            String newFrameName;
            newFrameName = name;

            if (StringUtils.isEmpty(newFrameName)) {
                if (reset_when_exist && newFrame.isLoaded()) {
                    newFrame.reload();
                }
                return;
            }

            if (!newFrameName.equals(newFrame.getFrameId())) {
                newFrame.dispatchEvent(newFrameName, (StringMap) null);
            } else if (reset_when_exist && newFrame.isLoaded()) {
                newFrame.reload();
            }
        }
    }

    /**
     * Collects the frames whose refreshing flag is set.
     */
    public List<RefreshFrameView> getRefreshingFrames() {
        List<RefreshFrameView> list = new ArrayList<>();
        for (RefreshFrameView frame : frames) {
            if (frame.isRefreshing()) {
                list.add(frame);
            }
        }
        return list;
    }

    public final RefreshFrameView getFrame(int pos) {
        return frames.get(pos);
    }

    public final FrameConfig getFrameConfig(int pos) {
        return pageConfig.frameConfigs.get(pos);
    }

    public final int getFrameCount() {
        return frames.size();
    }

    public final List<String> getLoadedFrameNames() {
        List<String> list = new ArrayList<>();
        for (RefreshFrameView frame : frames) {
            if (frame.isLoaded()) {
                list.add(frame.getWebView().getFrameName());
            }
        }
        return list;
    }

    protected boolean shouldDestroyViews() {
        return false;
    }

    /**
     * Requires a non-null pageConfig. A config with no frame configs is still stored, but it
     * creates no frames and leaves the animation settings as they were.
     */
    protected final void loadPageConfig(PageConfig pageConfig) {
        if (!frames.isEmpty()) {
            reset();
        }
        this.pageConfig = pageConfig;
        List<FrameConfig> configList = pageConfig.frameConfigs;
        int count = configList != null ? configList.size() : 0;
        if (count == 0) {
            return;
        }

        final int aniType = pageConfig.animationType;
        animationEnabled = aniType != 0;
        setTransitionType(aniType);
        for (FrameConfig frameConfig : configList) {
            RefreshFrameView frame = createFrame(frameConfig);
            frames.add(frame);
        }
        refreshAdapter();
        // The start index is the config's index, or the last selected position when that index is
        // 0. Example: index 0 with currentPosition 3 and five frames switches to frame 3 without
        // animation. A start of 0 or one past the end instead selects page 0 after 50 ms, so
        // animatePage and the lazy load run for it.
        int target = pageConfig.index;
        if (target == 0) {
            target = currentPosition;
            if (target == 0) {
                target = 0;
            }
        }
        if (target != 0 && target < frames.size()) {
            switchToFrame(target, null, false, false);
        } else {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    onPageSelected(0);
                }
            }, 50);
        }
    }

    @Override
    protected final void onPageSelected(int pos) {
        if (frames.isEmpty()) {
            return;
        }
        // The animation time is 350 ms while the pager is scrolling; otherwise it is 70 ms on SDK
        // level 16 or lower and 50 ms above.
        final boolean goRelease = isScrolling();
        long aniTime;
        if (goRelease) {
            aniTime = 350;
        } else {
            if (SdkLevel.sdkInt <= 16) {
                aniTime = 70;
            } else {
                aniTime = 50;
            }
        }
        // With pager animation off, this is where an unloaded frame first gets its URL and data,
        // and the longer 300 ms time is used.
        if (!animationEnabled) {
            RefreshFrameView frame = frames.get(pos);
            boolean loaded = frame.isLoaded();
            if (!loaded) {
                FrameConfig frameConfig = getFrameConfig(pos);
                frame.sendEvent(frameConfig.url, frameConfig.data);
                aniTime = 300;
            }
        }
        // pageConfig is null after destroyAllFrames, so the animation is skipped, though
        // currentPosition is still updated.
        if (pageConfig != null) {
            animatePage(currentPosition, pos, aniTime);
        }
        currentPosition = pos;
    }

    class FrameAdapter extends PagerAdapter {

        public FrameAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Frames are created in advance, so this only attaches them. A frame that still has a
            // parent was hidden by destroyItem and is made visible rather than added again. Only
            // the first attach sends the load when animation is on.
            RefreshFrameView frame = frames.get(position);
            if (frame.getParent() != null) {
                if (View.INVISIBLE == frame.getVisibility()) {
                    frame.setVisibility(View.VISIBLE);
                }
                return frame;
            }
            container.addView(frame);
            if (animationEnabled) {
                FrameConfig frameConfig = getFrameConfig(position);
                frame.sendEvent(frameConfig.url, frameConfig.data);
            }
            return frame;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -2 for objects that are no longer in the frame list; otherwise it returns
            // the frame's current index.
            int idx = object instanceof RefreshFrameView ? frames.indexOf((RefreshFrameView) object) : -1;
            return idx == -1 ? -2 : idx;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // By default views stay attached and are only made INVISIBLE, which lets
            // instantiateItem reuse them. A subclass that returns true from shouldDestroyViews
            // removes them from the container instead.
            if (shouldDestroyViews()) {
                container.removeView((View) object);
            } else {
                RefreshFrameView frame = frames.get(position);
                if (frame != null) {
                    frame.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return frames.size();
        }

    }
}
