/*
 * Container view that serves as the header or footer of a refreshable area. It stores a type code,
 * a trigger threshold and a state code set from style attributes, and it reports a height to the
 * refresh engine. It forwards each lifecycle event (reset, drag, pull, startRefreshing, finish) to
 * an optional RefreshCallback. State changes are pushed to the registered OffsetListeners.
 */
package com.dorrobex.a.i.a.refresh;

import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.widget.refresh.RefresherView;
import com.dorrobex.ui.container.ContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Refresh组件控件
 */
public class RefreshLayout extends ContainerLayout implements RefreshView, RefresherView {
    /**
     * 伸缩框类型
     * 0: 头部伸缩框，1:底部伸缩框
     */
    private int type = 0;
    /**
     * 刷新阈值
     */
    private int threshold;
    /**
     * 伸缩框状态
     * 0: normal，1: dragging，正在拖动中，2: refreshing，正在刷新
     */
    private int state;
    private RefreshCallback callback;
    /**
     * Created in the constructor and filled through addOffsetListener, which skips null.
     */
    private List<OffsetListener> offsetListeners;

    public RefreshLayout(ModuleContext moduleContext) {
        this(moduleContext, 0);
    }

    /**
     * @param type 0: header, 1: footer
     */
    public RefreshLayout(ModuleContext moduleContext, int type) {
        super(moduleContext);
        setType(type);
        offsetListeners = new ArrayList<>();
    }

    @Override
    public int getRefreshHeight() {
        // Prefers the measured height, then the layout-params height, then the default for the
        // type. For example, an unmeasured footer with MATCH_PARENT params (-1) fails both checks
        // and returns FOOTER_HEIGHT.
        int height = getMeasuredHeight();

        if (height <= 0) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            height = params != null ? params.height : 0;
        }

        if (height <= 0) {
            // Any type other than 0 gets the footer default.
            height = type == 0? HEADER_HEIGHT : FOOTER_HEIGHT;
        }

        return height;
    }

    @Override
    public int getTriggerDistance() {
        return getThreshold();
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public RefreshCallback getCallback() {
        return callback;
    }

    public void setState(int state) {
        // Setting the same code again does nothing, so listeners see each transition once; they
        // receive the new state code itself.
        if (this.state != state) {
            this.state = state;

            for (OffsetListener offsetListener : offsetListeners) {
                offsetListener.onOffsetChanged(this.state);
            }
        }
    }

    /**
     * Forwards to the callback, which the module reports as a "normal" state.
     */
    @Override
    public void reset() {
        // With no callback installed, every lifecycle event is dropped. RefreshModule installs a
        // callback lazily when a statechange or pulling flag is set.
        if (callback != null) {
            callback.reset();
        }
    }

    @Override
    public void drag(int offset) {
        if (callback != null) {
            callback.drag(offset);
        }
    }

    @Override
    public void startRefreshing() {
        if (callback != null) {
            callback.startRefreshing();
        }
    }

    @Override
    public void finish() {
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void pull(int distance) {
        if (callback != null) {
            callback.pull(distance);
        }
    }

    @Override
    public void addOffsetListener(OffsetListener offsetListener) {
        if (offsetListener != null) {
            offsetListeners.add(offsetListener);
        }
    }

    @Override
    public String toString() {
        return "[refresh]";
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }
}
