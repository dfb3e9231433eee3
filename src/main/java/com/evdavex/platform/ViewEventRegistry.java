/*
 * Keeps one Tracker per activity, created on the first register or bind, which hooks the decor
 * view's global layout passes. Each pass turns the part of the window uncovered at the bottom into
 * a keyboard height, shortens the content's first child when bound, and notifies listeners only
 * when the height changes. A tracker unhooks itself and leaves the map once it has no listeners
 * and is not bound.
 */
package com.evdavex.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the soft keyboard of each activity through its window's layout passes. Listeners hear
 * the keyboard height in pixels (0 when hidden) with the focused view. A bound activity (a
 * full-screen window, where adjustResize has no effect) also has its content shortened to the
 * part the keyboard leaves visible.
 */
public final class ViewEventRegistry {

    public interface ViewEventListener {
        void onHeightChanged(View target, int height);
    }

    /**
     * Weak keys let a finished activity's entry be collected; the Tracker holds only weak
     * references to it, so the value does not keep its own key alive.
     */
    private static final Map<Activity, Tracker> trackers = new WeakHashMap<>();

    private ViewEventRegistry() {
    }

    /**
     * Does nothing when the context wraps no activity or the listener is null; adding the same
     * listener twice keeps one entry.
     */
    public static void register(Context context, ViewEventListener listener) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity != null && listener != null) {
            Tracker tracker = trackerFor(activity);
            if (!tracker.listeners.contains(listener)) {
                tracker.listeners.add(listener);
            }
        }
    }

    /**
     * Looks up without creating, so unregistering from an activity that was never registered does
     * nothing.
     */
    public static void unregister(Context context, ViewEventListener listener) {
        Activity activity = ActivityUtils.getActivity(context);
        Tracker tracker = activity != null ? trackers.get(activity) : null;
        if (tracker != null) {
            tracker.listeners.remove(listener);
            tracker.releaseIfIdle();
        }
    }

    public static void bindSoftInput(Activity activity) {
        trackerFor(activity).resizeContent = true;
    }

    /**
     * Restores the content child to full height before the tracker may be released, since no later
     * layout pass of this tracker would undo the shortened height.
     */
    public static void unbindSoftInput(Activity activity) {
        Tracker tracker = trackers.get(activity);
        if (tracker != null) {
            tracker.resizeContent = false;
            tracker.setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            tracker.releaseIfIdle();
        }
    }

    /**
     * Synchronized with the removal in releaseIfIdle so two callers can't create two trackers, and
     * two layout listeners, for one activity.
     */
    private static synchronized Tracker trackerFor(Activity activity) {
        Tracker tracker = trackers.get(activity);
        if (tracker == null) {
            tracker = new Tracker(activity);
            trackers.put(activity, tracker);
        }
        return tracker;
    }

    private static final class Tracker implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Copy-on-write lets a listener unregister from inside onHeightChanged while the loop
         * runs.
         */
        final List<ViewEventListener> listeners = new CopyOnWriteArrayList<>();
        final WeakReference<Activity> activity;
        final WeakReference<View> decor;
        /**
         * Starts at 0, so a first layout with the keyboard hidden notifies no one.
         */
        boolean resizeContent;
        int keyboardHeight;

        Tracker(Activity activity) {
            this.activity = new WeakReference<>(activity);
            View decor = activity.getWindow().getDecorView();
            this.decor = new WeakReference<>(decor);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            Activity activity = this.activity.get();
            View decor = this.decor.get();
            if (activity == null || decor == null) {
                return;
            }
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int rootHeight = decor.getRootView().getHeight();
            // Less than a fifth of the window hidden at the bottom is the navigation bar, not a
            // keyboard.
            int height = rootHeight - visible.bottom;
            // Example: rootHeight 2000 and visible.bottom 1200 give 800, at least 2000/5 = 400, so
            // the keyboard is 800 px and a bound content becomes 1200 tall; visible.bottom 1880
            // gives 120, under 400, so 0.
            if (height < rootHeight / 5) {
                height = 0;
            }
            if (resizeContent) {
                setContentHeight(height > 0 ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (height != keyboardHeight) {
                keyboardHeight = height;
                View focused = activity.getCurrentFocus();
                for (ViewEventListener listener : listeners) {
                    listener.onHeightChanged(focused, height);
                }
            }
        }

        void setContentHeight(int height) {
            Activity activity = this.activity.get();
            ViewGroup content = activity != null ? activity.findViewById(android.R.id.content) : null;
            View child = content != null ? content.getChildAt(0) : null;
            // The check matters: requestLayout causes another layout pass, and this runs in every
            // pass, so rewriting the same height each time would keep the passes going.
            if (child != null && child.getLayoutParams() != null && child.getLayoutParams().height != height) {
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        }

        void releaseIfIdle() {
            if (listeners.isEmpty() && !resizeContent) {
                View decor = this.decor.get();
                if (decor != null) {
                    decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                synchronized (ViewEventRegistry.class) {
                    trackers.remove(activity.get());
                }
            }
        }
    }
}
