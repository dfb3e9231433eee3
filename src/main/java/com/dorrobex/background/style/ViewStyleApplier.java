/*
 * Top-level style entry point for a view. It walks a style map, turns attributes such as id,
 * class, tagName, style and parent into actions on the view or into further style maps from the
 * StyleResolver, and then feeds what is left through a fixed chain of handlers. Maps resolved from
 * a class, id, tag or inline style are applied recursively through apply, and their leftovers are
 * merged into the caller's output. Each handler takes the leftover map from the one before, so a
 * key consumed early never reaches a later handler. A null return means nothing was left
 * unhandled.
 */
package com.dorrobex.background.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.core.util.ViewTraversal;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.style.MatchedStyle;
import com.dorrobex.engine.style.support.IndexIterator;
import com.dorrobex.engine.style.support.StyleHelper;
import com.dorrobex.ui.ComponentTag;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.component.ChildAttacher;
import com.dorrobex.component.ComponentView;
import com.dorrobex.component.ModelAware;
import com.dorrobex.component.NodeMarker;
import com.dorrobex.component.Releasable;
import com.evdavex.io.StringUtils;
import com.torlalia.jeeplus.onelogistics.R;
import com.evdavex.common.lang.BooleanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ViewStyleApplier extends BaseStyleApplier {

    private StyleResolver styleSheet;

    public ViewStyleApplier(ModuleContext host) {
        super(host);

        // The resolver and the handler list are set once here and reused by every apply call;
        // initHandlers must run before apply.
        styleSheet = host.getStyleResolver();
        initHandlers();
    }

    private Object applyProperty(View view, String name, StyleMap style) {
        // Defaults to the property's own value, so a nested map under any name other than "text"
        // merges its own entries into the output.
        Object newProp = style.get(name);
        // Cases returning null are fully consumed; those returning a value feed the output map
        // built in apply.
        switch (name) {
            case "enabled":
                applyEnabled(view, style);
                return null;
            case "tagName":
                return this.applyTagName(view, style);
            case "id":
                return this.applyId(view, style);
            case "style":
                return this.applyStyle(view, style);
            case "class":
                return this.applyClass(view, style);
            case "parent":
                this.applyParent(view, style);
                return null;
            case "hidden":
                this.applyHidden(view, style);
                return null;
            case "disabled":
                this.applyDisabled(view, style);
                return null;
            case "name":
                return this.applyName(view, style);
            case "tapmode":
                this.applyTapMode(view, style);
                return null;
        }

        if (name.startsWith("data-")) {
            this.applyDataAttribute(view, name, style);
            return null;
        } else if (name.startsWith("sc" + "ope")) {
            this.applyScopeAttribute(view, name, style);
            return null;
        }

        Object value = style.get(name);
        // A nested map under "text" is replaced by the string "[object]"; any value that is not a
        // map is returned as is and stored under its own name.
        if (value instanceof StyleMap) {
            if ("text".equals(name)) {
                newProp = "[object]";
            }
        } else {
            newProp = value;
        }
        return newProp;
    }

    private void removeFromParent(View view) {
        if (view == null) {
            return;
        }

        // A parent that is a ChildAttacher is given the view through attachView instead of
        // removeView; a view with no parent that is Releasable is released instead.
        ViewParent parent = view.getParent();
        if (parent != null) {
            if (parent instanceof ChildAttacher) {
                ((ChildAttacher) parent).attachView(view);
            } else if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } else if (view instanceof Releasable) {
            ((Releasable)view).release();
        }
    }

    private void applyStyleAt(View view, int index, StyleMap styleAt) {
        if (styleAt != null) {
            StyleHelper.applyStyleAt(view, index, styleAt);
        }
    }

    private void applyIndexedStyle(View view, final MatchedStyle entry) {
        if (entry == null) {
            return;
        }

        // Each index the iterator visits is looked up in the matched entry, and indexes with no
        // style are skipped in applyStyleAt.
        IndexIterator.forEach(new IndexIterator.IndexVisitor() {
            @Override
            public void visit(int index) {
                StyleMap styleAt = entry.getStyleAt(index);
                applyStyleAt(view, index, styleAt);
            }
        });
    }

    private void insertIntoParent(View view, String parentId, int index, StyleMap style) {
        // A missing parent id throws a RuntimeException, so a style naming an unknown parent fails
        // the whole apply call.
        ViewGroup parent = host.getRegistry().getTyped(parentId, ViewGroup.class);
        if (parent == null) {
            throw new RuntimeException("Can not find view parent with id "
                    + parentId + " for view " + view);
        }
        int count;
        // A ChildAttacher supplies its own count through refreshPosition instead of getChildCount.
        if (parent instanceof ChildAttacher) {
            count = ((ChildAttacher)parent).refreshPosition();
        } else {
            count = parent.getChildCount();
        }
        // Indexes in [0, count) insert in place; anything else appends, e.g. the default -1, or 5
        // when there are three children.
        if (index >= 0 && index < count) {
            parent.addView(view, index);
        } else {
            parent.addView(view);
        }
    }

    private void setEnabledState(View view, final boolean enabled) {
        // The flag call gets the negated android state_enabled attribute and true when the view is
        // being disabled.
        applyEnabledFlag(view, !enabled, -android.R.attr.state_enabled);
        // Also calls setEnabled on each View below this one, not only on this view.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewTraversal.traverse((ViewGroup) view, new ViewTraversal.Visitor<View>(View.class) {
                @Override
                public void visit(View t) {
                    t.setEnabled(enabled);
                }
            });
        }
    }

    private void applyEnabledFlag(View view, boolean flag, int flagValue) {
        StyleHelper.applyFlag(host, view, flag, flagValue);
    }

    private void applyParent(View view, StyleMap style) {
        // The view is always detached first, so a NodeMarker, an empty parent id or "$remove"
        // leaves it without a parent.
        removeFromParent(view);
        if (view instanceof NodeMarker) {
            return;
        }

        String parentId = style.getString("parent");
        if (!StringUtils.isEmpty(parentId)
                && !"$remove".equals(parentId)) {
            // The index defaults to -1, which appends; the "elements" map then becomes the view's
            // attributes and, for ModelAware views, also its model.
            insertIntoParent(view, parentId, style.getInteger("index", -1), style);
            StyleMap model = style.getMap("elements");
            ViewBuilder.setAttributes(view, model);
            if (view instanceof ModelAware) {
                ((ModelAware)view).setModel(model);
            }
        }
    }

    private void applyDataAttribute(View view, String name, StyleMap style) {
        // Strips the five-character prefix, so "data-color" is stored as the tag attribute "color"
        // with the raw value.
        ViewBuilder.setTagAttribute(view, name.substring(5/*"data-".length()*/), style.get(name));
    }

    private Object applyTagName(View view, StyleMap style) {
        String tagName = style.getString("tagName");
        String scope = ViewBuilder.getComponentKey(view);
        MatchedStyle entry = styleSheet.findStyleInScope(scope, tagName);
        StyleMap tagStyle = entry != null ? entry.getStyle() : null;
        // The tag style goes through this same apply, and only its leftovers are returned for
        // merging into the caller's output.
        tagStyle = tagStyle != null ? this.apply(view, tagStyle) : null;
        applyIndexedStyle(view, entry);
        return tagStyle;
    }

    private void applyScopeAttribute(View view, String name, StyleMap style) {
        ViewBuilder.setComponentId(view, name);
    }

    private Object applyClass(View view, StyleMap style) {
        String className = style.getString("class");
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        // The class string is cached on the view tag, so the same string again returns null with
        // nothing re-applied; "a b" and "b a" count as different strings.
        Object oldClass = view.getTag(R.id.viewTagStyleClassName);
        if (className.equals(oldClass)) {
            return null;
        }

        view.setTag(R.id.viewTagStyleClassName, className);

        String[] classNames = CssParser.split(className);
        String scope = ViewBuilder.getComponentKey(view);
        MatchedStyle entry = styleSheet.findStyleForClasses(scope, classNames);
        StyleMap compStyle = null;
        // Component style is applied only for ComponentView views and before the class style; the
        // class leftovers are then added over it with putAll.
        if (view instanceof ComponentView) {
            compStyle = entry != null ? entry.getComponentStyle() : null;
            compStyle = compStyle != null ? apply(view, compStyle) : null;
        }

        StyleMap clsStyle = entry != null ? entry.getStyle() : null;
        if (clsStyle != null) {
            clsStyle = apply(view, clsStyle);
            if (compStyle != null && clsStyle != null) {
                compStyle.putAll(clsStyle);
            } else if (compStyle == null) {
                compStyle = clsStyle;
            }
        }
        applyIndexedStyle(view, entry);
        return compStyle;
    }

    private List<BaseStyleApplier> handlers;

    private void initHandlers() {
        // Each apply pass runs the handlers in this order, and each handler sees only the keys the
        // earlier ones left, so reordering changes which handler claims a shared key.
        handlers = new ArrayList<>();
        handlers.add(new TransitionStyleApplier(host));
        handlers.add(new FlexStyleHandler(host));
        handlers.add(new LayoutBoxStyleHandler(host));
        handlers.add(new VisibilityStyleApplier(host));
        handlers.add(new PositionStyleHandler(host));
        handlers.add(new BackgroundStyleApplier(host));
        handlers.add(new BoxStyleHandler(host));
        handlers.add(new TransformStyleApplier(host));
    }

    private Object applyId(View view, StyleMap style) {
        String id = style.getString("id");
        ComponentTag idHolder = ViewBuilder.getViewTag(view);
        // The component scope is read before the new id is recorded on the holder, which keeps
        // both in one field.
        String scope = ViewBuilder.getComponentKey(view);
        idHolder.setId(id);

        // The lookup uses the scope read before setId together with the new id; the matched map's
        // leftovers are returned.
        MatchedStyle entry = styleSheet.findById(scope, id);
        StyleMap idStyle = entry != null ? entry.getStyle() : null;
        idStyle = idStyle != null ? this.apply(view, idStyle) : null;

        applyIndexedStyle(view, entry);
        return idStyle;
    }

    private Object applyStyle(View view, StyleMap style) {
        Object value = style.get("style");
        if (value == null) {
            return null;
        }

        StyleMap styles = null;
        if (value instanceof StyleMap) {
            styles = (StyleMap)value;
        } else if (value instanceof String) {
            // A string value is parsed as an inline style; a value of any other type yields null
            // and nothing is applied.
            styles = StyleResolver.parseStyleString(value.toString());
        }

        if (styles != null) {
            return  apply(view, styles);
        }
        return null;
    }

    private Object applyName(View view, StyleMap style) {
        String name = style.getString("name");
        if (name != null) {
            // A non-null name is set on the view and still returned, so it stays in the output
            // under "name".
            ViewBuilder.setViewName(view, name);
        }
        return name;
    }

    private void applyEnabled(View view, StyleMap style) {
        Boolean enabled = style.getBoolean("enabled");
        if (enabled != null) {
            setEnabledState(view, enabled);
        }
    }

    private void applyDisabled(View view, StyleMap style) {
        // Unlike enabled, the raw value goes through BooleanUtils.toBoolean rather than
        // style.getBoolean; a null result leaves the view unchanged.
        Boolean disabled = BooleanUtils.toBoolean(style.get("disabled"));
        if (disabled != null) {
            setEnabledState(view, !disabled);
        }
    }

    private void applyHidden(View view, StyleMap style) {
        // True sets the node display to 1 and hides the view with GONE, false sets 0 and VISIBLE,
        // and a missing value does nothing.
        Boolean hidden = style.getBoolean("hidden");
        if (hidden != null) {
            if (hidden) {
                wrapView(view).setDisplay(1);
                view.setVisibility(View.GONE);
            } else {
                wrapView(view).setDisplay(0);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTapMode(View view, StyleMap style) {
        // the tapmode property is consumed without changing the view
    }

    @Override
    public final StyleMap apply(View view, StyleMap style) {
        // An empty input yields null, the same result as a fully consumed one.
        if (style.isEmpty()) {
            return null;
        }

        // A map containing "parent" only moves the view; every other key in it is ignored and null
        // is returned.
        if (style.contains("parent")) {
            applyProperty(view, "parent", style);
            return null;
        }

        Set<String> keys = style.keySet();
        StyleMap newStyle = style.createEmpty();
        for (String name : keys) {
            Object prop = applyProperty(view, name, style);
            if (prop != null) {
                // Maps returned for class, id, tagName, style or a nested property are flattened
                // into the output, so their keys sit beside the plain ones.
                if (prop instanceof StyleMap) {
                    newStyle.putAll((StyleMap)prop);
                } else {
                    newStyle.put(name, prop);
                }
            }
        }

        if (newStyle.isEmpty()) {
            return null;
        }

        for (BaseStyleApplier handler : handlers) {
            // A handler may return null; a null or empty map ends the chain, since no later
            // handler would have anything to apply.
            if (newStyle != null && !newStyle.isEmpty()) {
                newStyle = handler.apply(view, newStyle);
            }

            if (newStyle != null
                    && newStyle.isEmpty()) {
                break;
            }
        }

        // Empty leftovers are reported as null, so callers need only a null check.
        return newStyle != null && !newStyle.isEmpty() ? newStyle : null;
    }

}
