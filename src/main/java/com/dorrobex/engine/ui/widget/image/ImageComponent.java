/*
 * Provides the "image" element type. It creates ImageWidget views, hands out one shared
 * ImageAttributeParser for their attributes, and turns the load and error event flags into
 * settings on a per-widget ImageEventNotifier. That notifier is made on first use and stored on
 * the widget, so later flag changes reuse it. Any other flag goes to BaseViewComponent.
 */
package com.dorrobex.engine.ui.widget.image;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

public class ImageComponent extends BaseViewComponent {
    private final ImageAttributeParser parser;

    public ImageComponent(ModuleContext nativeContext) {
        super(nativeContext);
        this.parser = new ImageAttributeParser(nativeContext);
    }

    @Override
    public void onFlagChange(String id, View widget, String flag, boolean enable) {
        dispatchEvent(id, (ImageWidget) widget, flag, enable);
    }

    public void dispatchEvent(String id, ImageWidget widget, String flag, boolean enable) {
        // 65535 means "no match"; the hash test followed by equals yields 0 for "error" and 1 for
        // "load".
        char c = 65535;
        int hashCode = flag.hashCode();
        if (hashCode != 3327206) {
            if (hashCode == 96784904 && flag.equals("error")) {
                c = 0;
            }
        } else if (flag.equals("load")) {
            c = 1;
        }
        // 0 turns on error events, 1 turns on load events, and anything else goes to the
        // superclass.
        if (c == 0) {
            applyErrorState(widget, enable);
        } else if (c != 1) {
            super.onFlagChange(id, widget, flag, enable);
        } else {
            applyLoadState(widget, enable);
        }
    }

    private void applyErrorState(ImageWidget view, boolean enable) {
        getOrCreateNotifier(view).setErrorEnabled(enable);
    }

    private void applyLoadState(ImageWidget view, boolean enable) {
        getOrCreateNotifier(view).setLoadEnabled(enable);
    }

    // Events go to the owning component's view when there is one, else to the image itself.
    private ImageEventNotifier getOrCreateNotifier(ImageWidget widget) {
        // The notifier stored on the widget is reused, so each widget gets at most one.
        ImageEventNotifier notifier = widget.getListener();
        if (notifier == null) {
            View host;
            String uiName = ViewBuilder.getViewId(widget);
            // The widget's view id gives a component name to look up; if the id or the lookup is
            // null, the widget itself becomes the host.
            if (uiName == null || (host = findView(ViewBuilder.getComponentName(uiName))) == null) {
                host = widget;
            }
            // The host's view info becomes the script object the notifier emits to.
            notifier = new ImageEventNotifier(widget, getViewInfo(host));
            widget.setListener(notifier);
        }
        return notifier;
    }

    @Override
    public ComponentNode getCallbacks(Object element) {
        return getParser((ImageWidget) element);
    }

    public ImageAttributeParser getParser(ImageWidget element) {
        // The same parser instance is returned for every element.
        return this.parser;
    }

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public View createView(StyleMap attrs) {
        return createWidget(attrs);
    }

    public ImageWidget createWidget(StyleMap attrs) {
        return new ImageWidget(getHost());
    }
}
