/*
 * Registers the list-view component type. It creates ListRecyclerView instances, exposes the
 * shared ListViewAttrs as each view's callback node, and routes script method calls and event-flag
 * changes to the view. invokeMethod dispatches the bridged method names by reading their arguments
 * from a StyleMap. handleEvent switches event subscriptions on or off by installing an item click
 * listener, or by lazily creating and attaching a ScrollEventListener or RefresherController to
 * the view. Events it does not know go to the superclass.
 */
package com.dorrobex.listview;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.scroll.RefresherController;
import com.evdavex.core.SdkCompat;
import com.evdavex.io.StringUtils;

import java.util.List;

public class ListViewComponent extends BaseViewComponent {
    /**
     * One attribute handler is shared by every list view this component creates. getAttrs ignores
     * its argument and returns it.
     */
    private final ListViewAttrs attrs;

    public ListViewComponent(ModuleContext moduleContext) {
        super(moduleContext);
        attrs = new ListViewAttrs(moduleContext);
    }

    public ListRecyclerView createListView(StyleMap attrs) {
        // The StyleMap argument is not used to build the view.
        return new ListRecyclerView(getHost());
    }

    public ListViewAttrs getAttrs(ListRecyclerView view) {
        return attrs;
    }

    @Override
    public String getType() {
        return "list-view";
    }

    @Override
    public View createView(StyleMap attrs) {
        return createListView(attrs);
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return getAttrs((ListRecyclerView) view);
    }

    @Override
    protected Object invokeWithArgs(View view, String name, StyleMap styleMap, ScriptCaller scriptCaller) {
        return invokeMethod((ListRecyclerView) view, name, styleMap, scriptCaller);
    }

    public Object invokeMethod(ListRecyclerView listView, String name, StyleMap attrs, ScriptCaller scriptCaller) {
        // Unknown method names do nothing, and every path returns null, so script calls get no
        // return value.
        switch (name) {
            case "insert":
                insertData(listView, attrs);
                break;
            case "delete":
                deleteData(listView, attrs);
                break;
            case "update":
                updateData(listView, attrs);
                break;
            case "load":
                loadData(listView, attrs);
                break;
            case "scrollTo":
                scrollToPosition(listView, attrs);
                break;
            case "reveal":
                revealItem(listView, attrs);
                break;
        }
        return null;
    }

    private void loadData(final ListRecyclerView listView, StyleMap attrs) {
        // A missing data list does nothing. When SdkCompat reports that no fallback is required,
        // the data is set at once. Otherwise setDataOnMainThread may defer it.
        List data = attrs.getList("data", null);
        if (data != null) {
            if (!SdkCompat.isFallbackRequired()) {
                listView.setData(data);
            } else {
                setDataOnMainThread(listView, data);
            }
        }
    }

    // 条件成立时每 10ms 重试一次，否则直接设置数据
    private void setDataOnMainThread(final ListRecyclerView listView, final List data) {
        // The flag is re-read on every attempt. While it stays true, the runnable reposts itself,
        // so the data is set only once the flag turns false.
        if (SdkCompat.isFallbackEnabled()) {
            getHost().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDataOnMainThread(listView, data);
                }
            }, 10);
        } else {
            listView.setData(data);
        }
    }

    @Override
    public void onFlagChange(String id, View view, String name, boolean enabled) {
        handleEvent(id, (ListRecyclerView) view, name, enabled);
    }

    public void handleEvent(String id, ListRecyclerView listView, String eventName, boolean enable) {
        switch (eventName) {
            case "itemclick":
                setItemClickEnabled(listView, enable);
                break;
            case "scroll":
                setScrollEventEnabled(listView, enable);
                break;
            case "refresherrefresh":
                // Toggles the refresher's refreshing state through RefresherController. It is
                // separate from the refresher-enabled attribute handled in ListViewAttrs.
                setRefresherEnabled(listView, enable);
                break;
            case "scrolltoupper":
                setScrollToUpperEnabled(listView, enable);
                break;
            case "scrolltolower":
                setScrollToLowerEnabled(listView, enable);
                break;
            case "refresherrestore":
                setRefresherRestoreEnabled(listView, enable);
                break;
            default:
                super.onFlagChange(id, listView, eventName, enable);
                break;
        }
    }

    private void setItemClickEnabled(ListRecyclerView recyclerView, boolean flag) {
        // Enabling installs a fresh ItemEventListener each time. Disabling removes the listener by
        // passing null.
        recyclerView.setItemClickListener(flag ? new ItemEventListener(getHost(), recyclerView) : null);
    }

    private void setScrollEventEnabled(ListRecyclerView recyclerView, boolean flag) {
        getScrollListener(recyclerView).setScrollEventEnabled(flag);
    }

    private void insertData(ListRecyclerView recyclerView, StyleMap attrs) {
        // An absent index is passed on as Integer.MIN_VALUE. Insertion is skipped only when data
        // is missing.
        Integer index = attrs.getInteger("index", Integer.MIN_VALUE);
        List data = attrs.getList("data", null);

        if (data != null) {
            recyclerView.insertItems(index, data);
        }
    }

    private void deleteData(ListRecyclerView recyclerView, StyleMap attrs) {
        // An "indexs" list takes priority. When it is present, those positions are removed and
        // index/count are not read.
        List values = attrs.getList("indexs", Integer.class);
        if (values != null) {
            recyclerView.removeItems(values);
            return;
        }

        // On the fallback path a start index is required, together with a count.
        Integer index = attrs.getInteger("index");
        Integer count = attrs.getInteger("count");
        if (index == null) {
            return;
        }
        recyclerView.removeRange(index, count);
    }

    private void updateData(ListRecyclerView recyclerView, StyleMap attrs) {
        Integer index = attrs.getInteger("index");
        Object item = attrs.getObject("item");
        // When both index and item are present, only that one item is replaced. Without an item,
        // index plus count selects a range to update.
        if (index != null && item != null) {
            recyclerView.updateItem(index, item);
            return;
        }
        // Count may be missing, so it stays boxed and is checked together with the index.
        Integer count = attrs.getInteger("count");
        if (index == null || count == null) return;
        recyclerView.updateRange(index, count);
    }

    private void scrollToPosition(ListRecyclerView listView, StyleMap attrs) {
        // A position of upper or lower takes precedence over index, and index takes precedence
        // over x/y. A non-empty position other than these two does nothing.
        String position = attrs.getString("position");
        // animated defaults to true when absent.
        boolean animated = attrs.getBoolean("animated", true);
        if (!StringUtils.isEmpty(position)) {
            switch (position) {
                case "upper":
                    listView.scrollToUpper(animated);
                    break;
                case "lower":
                    listView.scrollToLower(animated);
                    break;
            }
        } else {
            Integer index = attrs.getInteger("index");
            if (index != null) {
                String behavior = attrs.getString("behavior");
                // behavior is mapped to a Gravity value that tells scrollToItem where to place the
                // item.
                listView.scrollToItem(index, ensureClickHandler(behavior), animated);
            } else {
                // x and y arrive in px and default to 0. They are converted to dp and truncated by
                // the int cast, so a conversion giving 50.7 scrolls to 50.
                listView.scrollTo((int) StyleResolver.pxToDp(attrs.getFloat("x", 0)), (int) StyleResolver.pxToDp(attrs.getFloat("y", 0)), animated);
            }
        }


    }

    /**
     * Maps the behavior string to a Gravity constant: top, center and bottom give Gravity.TOP,
     * CENTER and BOTTOM. Null, default and any other string give 0.
     */
    private int ensureClickHandler(String handler) {
        if (handler == null) {
            return 0;
        }
        switch (handler) {
            case "default":
                return 0;
            case "top":
                return Gravity.TOP;
            case "center":
                return Gravity.CENTER;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return 0;
        }
    }

    private void revealItem(ListRecyclerView listView, StyleMap attrs) {
        // The index read from the arguments is passed with the fixed arguments 0,
        // Integer.MIN_VALUE and true.
        listView.revealItem(attrs.getInteger("index"), 0, Integer.MIN_VALUE, true);
    }

    private ScrollEventListener getScrollListener(ListRecyclerView listView) {
        // Created on first use and stored on the view, so the scroll, scrolltoupper and
        // scrolltolower flags all share one listener and its state.
        ScrollEventListener listener = listView.getScrollEventListener();
        if (listener == null) {
            listener = new ScrollEventListener(getHost(), listView);
            listView.setScrollEventListener(listener);
        }
        return listener;
    }

    private void setScrollToUpperEnabled(ListRecyclerView recyclerView, boolean flag) {
        getScrollListener(recyclerView).setScrollToUpperEnabledFlag(flag);
    }


    private void setScrollToLowerEnabled(ListRecyclerView recyclerView, boolean flag) {
        getScrollListener(recyclerView).setScrollToLowerEnabledFlag(flag);
    }

    private RefresherController getRefresher(ListRecyclerView listView) {
        // Created lazily and stored on the view, so refresherrefresh and refresherrestore act on
        // the same controller.
        RefresherController refresher = listView.getRefresherController();
        if (refresher == null) {
            refresher = new RefresherController(getHost(), listView);
            listView.setRefresherController(refresher);
        }
        return refresher;
    }

    private void setRefresherEnabled(ListRecyclerView recyclerView, boolean flag) {
        RefresherController refresher = getRefresher(recyclerView);
        refresher.setRefreshing(flag);
    }

    private void setRefresherRestoreEnabled(ListRecyclerView recyclerView, boolean flag) {
        RefresherController refresher = getRefresher(recyclerView);
        refresher.setRestoring(flag);
    }

    /**
     * Names exposed to script. Each must have a matching case in invokeMethod, or calling it does
     * nothing.
     */
    private static String[] methodNames = {"load", "insert", "delete", "reveal", "update", "scrollTo"};

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(methodNames);
    }


}
