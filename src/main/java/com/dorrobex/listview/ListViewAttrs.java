/*
 * Maps script-side attributes of a list view onto the native ListRecyclerView, and reads a few
 * scroll properties back. setProperty walks every key of the style map. applyProperty sends each
 * recognised key, in either its dashed or its camel-case spelling, to a setter that reads the
 * value, skips it when absent (null) and calls the matching view method. Reads convert scroll
 * offsets with dpToPxInt and wrap the visible index arrays as lists. Unknown property names fall
 * back to the superclass.
 */
package com.dorrobex.listview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.io.StringUtils;

import java.util.Arrays;
import java.util.Iterator;

public class ListViewAttrs extends ViewComponent<ListRecyclerView> {

    public ListViewAttrs(ModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public Object getProperty(ListRecyclerView view, String propertyName) {

       // Names not matched here drop through to super.getProperty below.
       switch (propertyName) {
           case "lastVisibleIndex":
               return getLastVisibleIndex(view);
           case "scrollLeft":
               // Converted with dpToPxInt, the counterpart of the pxToDpInt that the scroll-top
               // and scroll-left setters apply.
               return StyleResolver.dpToPxInt(view.getScrollLeft());
           case "scrollTop":
               return StyleResolver.dpToPxInt(view.getScrollTop());
           case "firstVisibleIndex":
               return getFirstVisibleIndex(view);
       }
        return super.getProperty(view, propertyName);
    }

    private Object getLastVisibleIndex(ListRecyclerView view) {
        // Wrapped with Arrays.asList so the script side receives a list rather than a raw array.
        return Arrays.asList(view.getLastVisibleIndexes());
    }

    private Object getFirstVisibleIndex(ListRecyclerView view) {
        return Arrays.asList(view.getFirstVisibleIndexes());
    }

    @Override
    public void setProperty(ListRecyclerView view, StyleMap attrs) {
        // Each key is handled on its own. If a map holds both "scroll-x" and "scrollX", setScrollX
        // runs twice, and both runs read the dashed value, because the setters prefer that
        // spelling.
        Iterator<String> iterator = attrs.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            applyProperty(key,attrs,view);
        }
    }
    /**
     * name 写法兼容
     */
    protected void applyProperty(String key, StyleMap attrs, ListRecyclerView view) {
        // Keys not listed are ignored. setProperty does not pass them on to the superclass.
        switch (key) {
            case "scroll-x":
            case "scrollX":
                setScrollX(view, attrs);
                break;
            case "scroll-y":
            case "scrollY":
                setScrollY(view, attrs);
                break;
            case "show-scrollbar":
                setShowScrollbar(view, attrs);
                break;
            case "bounces":
                setBounces(view, attrs);
                break;
            case "scrollToTop":
            case "enable-back-to-top":
                setEnableBackToTop(view, attrs);
                break;
            case "scroll-top":
                setScrollTop(view, attrs);
                break;
            case "scroll-left":
                setScrollLeft(view, attrs);
                break;
            case "scroll-into-view":
                setScrollIntoView(view, attrs);
                break;
            case "scroll-with-animation":
                setScrollWithAnimation(view, attrs);
                break;
            case "scrollEnabled":
            case "scroll-enabled":
                setScrollEnabled(view, attrs);
                break;
            case "upper-threshold":
            case "upperThreshold":
                setUpperThreshold(view, attrs);
                break;
            case "lower-threshold":
            case "lowerThreshold":
                setLowerThreshold(view, attrs);
                break;

            case "refresher-enabled":
                setRefresherEnabled(view, attrs);
                break;
            case "refresher-threshold":
                setRefresherThreshold(view, attrs);
                break;
            case "refresher-background":
                setRefresherBackground(view, attrs);
                break;
            case "refresher-triggered":
                setRefresherTriggered(view, attrs);
                break;
            case "cell-type-key":
            case "cellTypeKey":
                setCellTypeKey(view, attrs);
                break;
        }
    }

    /**
     * 支持x方向滚动
     */
    private void setScrollX(ListRecyclerView view, StyleMap attrs) {
        // The dashed spelling wins when both are present. Otherwise the camel-case alias is read.
        String key = "scroll-x";
        if (!attrs.hasAttribute(key)) {
            key = "scrollX";
        }
        Boolean scrollX = attrs.getBoolean(key);
        if (scrollX == null) {
            return;
        }
        // Only true has an effect: it sets direction code 0. False leaves the current direction,
        // so whichever of scroll-x or scroll-y is applied last with true decides the direction.
        if (scrollX) {
            view.setScrollDirection(0);
        }
    }

    /**
     * 支持y方向滚动
     */
    private void setScrollY(ListRecyclerView view, StyleMap attrs) {
        String key = "scroll-y";
        if (!attrs.hasAttribute(key)) {
            key = "scrollY";
        }
        Boolean scrollY = attrs.getBoolean(key);
        if (scrollY == null) {
            return;
        }
        // Like scroll-x, a false value is ignored. True sets direction code 2.
        if (scrollY) {
            view.setScrollDirection(2);
        }
    }

    /**
     * 显示滚动条
     */
    private void setShowScrollbar(ListRecyclerView view, StyleMap attrs) {
        // Only the dashed name is recognised. A missing value leaves the scrollbar setting
        // unchanged.
        Boolean show = attrs.getBoolean("show-scrollbar");
        if (show == null) {
            return;
        }
        view.setScrollbarEnabled(show);
    }

    /**
     * 禁用滚动到边缘回形针效果
     */
    private void setBounces(ListRecyclerView view, StyleMap attrs) {
        // A null value means the attribute is absent or unreadable, and the current setting is
        // kept.
        Boolean bounces = attrs.getBoolean("bounces");
        if (bounces != null) {
            view.setBouncesEnabled(bounces);
        }
    }

    /**
     * 设置是否响应点击列表头返回顶部
     */
    private void setEnableBackToTop(ListRecyclerView view, StyleMap attrs) {
        // The dashed name wins when both spellings are present; otherwise the scrollToTop alias
        // is read.
        String key = "enable-back-to-top";
        if (!attrs.hasAttribute(key)) {
            key = "scrollToTop";
        }
        Boolean flag = attrs.getBoolean(key);
        if (flag != null) {
            view.setEnableBackToTop(flag);
        }
    }

    /**
     * 设置列表初始y方向滚动条位置
     */
    private void setScrollTop(ListRecyclerView view, StyleMap attrs) {
        // The value arrives in px and is converted to dp. The x coordinate passed is 0, and the
        // animation follows isScrollAnimated at the moment this key is applied.
        Integer scrollTop = attrs.getInteger("scroll-top");
        if (scrollTop != null) {
            view.scrollTo(0, StyleResolver.pxToDpInt(scrollTop), view.isScrollAnimated());
        }
    }

    /**
     * 设置列表初始x方向滚动条位置
     */
    private void setScrollLeft(ListRecyclerView view, StyleMap attrs) {
        Integer scrollLeft = attrs.getInteger("scroll-left");
        if (scrollLeft != null) {
            // Mirrors scroll-top: the px value is converted to dp for x, and y is passed as 0.
            view.scrollTo(StyleResolver.pxToDpInt(scrollLeft), 0,view.isScrollAnimated());
        }
    }

    /**
     * 设置滚动到某个元素
     */
    private void setScrollIntoView(ListRecyclerView view, StyleMap attrs) {
        String idAttr = attrs.getString("scroll-into-view");
        // A missing or empty id does nothing. Otherwise the view is asked to scroll to the element
        // with that id.
        if (!StringUtils.isEmpty(idAttr)) {
            view.scrollIntoView(idAttr);
        }


    }

    /**
     * 是否滚动过程中启用过渡动画
     */
    private void setScrollWithAnimation(ListRecyclerView view, StyleMap attrs) {
        // A missing value keeps the current animation setting, which the scroll-top and
        // scroll-left setters later read through isScrollAnimated.
        Boolean flag = attrs.getBoolean("scroll-with-animation");
        if (flag != null) {
            view.setScrollWithAnimation(flag);
        }
    }

    /**
     * 是否禁用滚动
     */
    private void setScrollEnabled(ListRecyclerView view, StyleMap attrs) {
        String key = "scroll-enabled";
        if (!attrs.hasAttribute(key)) {
            key = "scrollEnabled";
        }
        // The dashed spelling is preferred, as with the other dual-name attributes.
        Boolean flag = attrs.getBoolean(key);

        if (flag == null) {
            return;
        }
        if (flag != null) {
            view.setScrollEnabled(flag);
        }
    }
    private void setRefresherEnabled(ListRecyclerView view, StyleMap attrs) {
        Boolean flag = attrs.getBoolean("refresher-enabled");
        // This attribute is only recognised in its dashed form.
        if (flag != null) view.setRefresherEnabled(flag);
    }

    private void setRefresherThreshold(ListRecyclerView view, StyleMap attrs) {
        Integer value = attrs.getInteger("refresher-threshold");
        // Converted from px to dp, unlike upper-threshold and lower-threshold, which are passed
        // through unconverted.
        if (value != null) view.setRefresherThreshold(StyleResolver.pxToDpInt(value));
    }

    private void setRefresherBackground(ListRecyclerView view, StyleMap attrs) {
        String value = attrs.getString("refresher-background");
        // A missing attribute leaves the background unchanged. A value that does not parse as a
        // colour falls back to ColorUtil.DEFAULT_BACKGROUND.
        if (value != null) view.setRefresherBackground(ColorUtil.parseColorOrDefault(value, ColorUtil.DEFAULT_BACKGROUND));
    }

    private void setRefresherTriggered(ListRecyclerView view, StyleMap attrs) {
        Boolean flag = attrs.getBoolean("refresher-triggered");
        if (flag != null) {
            // The boolean is passed straight to the view, so a script can set or clear the
            // triggered state directly.
            view.setRefresherTriggered(flag);
        }
    }


    /**
     * 顶部距离触发onscrolltoupper事件的距离
     */
    private void setUpperThreshold(ListRecyclerView view, StyleMap attrs) {
        String key = "upper-threshold";
        if (!attrs.hasAttribute(key)) {
            key = "upperThreshold";
        }
        Integer value = attrs.getInteger(key);
        if (value != null) {
            // The integer is passed as given, without the px-to-dp conversion used for
            // refresher-threshold.
            view.setUpperThreshold(value);
        }
    }

    /**
     * 底部距离触发onscrolltolower事件的距离
     */
    private void setLowerThreshold(ListRecyclerView view, StyleMap attrs) {
        String key = "lower-threshold";
        if (!attrs.hasAttribute(key)) {
            key = "lowerThreshold";
        }
        Integer value = attrs.getInteger(key);
        if (value != null) {
            // Same handling as upper-threshold: the dashed name is preferred and the raw integer
            // is passed on.
            view.setLowerThreshold(value);
        }
    }

    private void setCellTypeKey(ListRecyclerView view, StyleMap attrs) {
        String key = "cell-type-key";
        if (!attrs.hasAttribute(key)) {
            key = "cellTypeKey";
        }
        // A null value leaves the view's current cell type key in place.
        String value = attrs.getString(key);
        if (value != null) {
            view.setCellTypeKey(value);
        }
    }
}
