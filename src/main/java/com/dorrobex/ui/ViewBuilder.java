/*
 * Static helpers that turn a nested style-map node tree into Android views and keep per-view data
 * in view tags. createTree walks the tree depth-first, and createView asks the node type's
 * OperatorModule to make, attach, update and event-bind each view. Attributes written as
 * "$bind..." are not applied but recorded as AttributeBindings. bindData later fills those
 * bindings from a data object, either through the runtime template data of a serializing container
 * or property by property down the view hierarchy. Views carry their generated id, index, bindings
 * and ComponentTag under separate tag keys, and the id counter is one static shared by every
 * caller.
 */
package com.dorrobex.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptErrorInfo;
import com.dorrobex.engine.module.OperatorModule;
import com.dorrobex.core.node.EventDetail;
import com.torlalia.jeeplus.onelogistics.R;
import com.dorrobex.a.i.event.ComponentMethods;
import com.dorrobex.component.ContainerSerializer;

import java.util.List;

/**
 * base on operator module
 */
public class ViewBuilder {
    /**
     * Length of the "$bind" marker, which is 5.
     */
    static final int BIND_PREFIX_LENGTH = "$bind".length();

    public static StyleMap getAttributes(StyleMap modelTree) {
        // Attributes live in the "attributes" sub-map of a node; a null node gives null.
        return modelTree == null ? null : modelTree.getMap("attributes");
    }

    public static boolean isTextNode(String nodeName) {
        return nodeName != null && "#text".equals(nodeName);
    }

    // maybe return null
    public static OperatorModule getFactory(ModuleContext ctx, String type) {
        return ctx.getOperatorDispatcher().find(type);
    }

    public static boolean isBindAttr(String value) {
        return value != null && value.startsWith("$bind");
    }

    /**
     * Tags the view with a fresh id such as "button_t_4" and sets its integer view id to that
     * string's hashCode.
     */
    public static void assignViewId(View view, String compName) {
        String compId = generateId(compName);
        view.setTag(R.id.comp_id_storage, compId);
        view.setId(compId.hashCode());
    }

    /**
     * Takes the part before the first underscore: "button_t_4" gives "button", and "my_button_t_4"
     * gives "my"; ids from generateId always contain an underscore.
     */
    public static String getComponentName(String compId) {
        return compId.substring(0, compId.indexOf('_'));
    }

    // return null if failed
    private static View createView(ModuleContext ctx, StyleMap node) {
        if (null == node) {
            return null;
        }
        // Text nodes and types without a factory produce no view; a missing factory and a failed
        // createInstance are both reported to the context logger.
        String type = node.getString("type");
        if (isTextNode(type)) {
            return null;
        }
        OperatorModule factory = getFactory(ctx, type);
        if (factory == null) {
            ctx.getLogger().onError(ScriptErrorInfo.fromMessage("Component create a not suport type: " + type));
            return null;
        }

        String name = node.getString("id");
        View view = (View) factory.createInstance(name, node);
        if (view == null) {
            ctx.getLogger().onError(ScriptErrorInfo.fromMessage("Component create failed: " + type));
            return null;
        }

        // The generated id is on the view before any factory callback, so bindEvent below can
        // derive the component name from it.
        assignViewId(view, name);

        // For a BaseViewComponent, attaching before attributes and events stores the TouchListener
        // that event binding fetches; it is keyed by the node id, not by the generated id.
        factory.onAttach(name, view);

        StyleMap attrs = getAttributes(node);
        if (attrs != null && !attrs.isEmpty()) {
            StyleMap updates = new StyleMap();
            // Each non-null attribute either becomes a binding or goes into one onUpdate call;
            // onUpdate runs even when every attribute was a binding and updates is empty.
            for (String key : attrs.keySet()) {
                Object value = attrs.opt(key);
                if (value == null) {
                    continue;
                }
                String dataExpr = value.toString();
                if (isBindAttr(dataExpr)) {
                    // Bindings are created on first need and keep the node type, which bindData
                    // later uses to find the factory again.
                    AttributeBindings bindings = getBindings(view);
                    if (bindings == null) {
                        bindings = new AttributeBindings(type);
                        setBindings(view, bindings);
                    }
                    // skip the "$bind" prefix and the separator after it
                    int idx = dataExpr.length() > BIND_PREFIX_LENGTH ? BIND_PREFIX_LENGTH + 1 : BIND_PREFIX_LENGTH;
                    // For "$bind:user.name" (length 15) idx is 6 and the path is "user.name"; a
                    // bare "$bind" gives an empty path, which updateProperty treats as the whole
                    // data object.
                    bindings.addBinding(key, dataExpr.substring(idx));
                } else {
                    updates.put(key, value);
                }
            }
            factory.onUpdate(name, view, updates);
        }

        // bind events
        List<String> events = node.getList("events", String.class);
        // Events are bound last, after attach and attributes, each with binding set to true.
        if (events != null && events.size() > 0) {
            for (String event : events) {
                factory.onFlagChange(name, view, event, true);  
            }
        }

        return view;
    }

    /**
     * Without a parent the root view must be a ContainerSerializer, or null is returned; that root
     * then serves as the parent for every descendant.
     */
    public static View createTree(ModuleContext ctx, ContainerSerializer parent, StyleMap node) {
        if (node == null) {
            return null;
        }
        View view = createView(ctx, node);
        if (view == null) {
            return null;
        }
        if (parent == null) {
            if (view instanceof ContainerSerializer) {
                parent = (ContainerSerializer) view;
            } else {
                return null;
            }
        }
        List<StyleMap> children = node.getList("children", StyleMap.class);
        if (children != null) {
            for (StyleMap item : children) {
                // Every descendant is created with the same root container and registered with it
                // through addChild, so the root sees the whole subtree flat while the views nest
                // normally; a node with children must yield a ViewGroup for the cast.
                View child = createTree(ctx, parent, item);
                if (child != null) {
                    ((ViewGroup) view).addView(child);
                    parent.addChild(child);
                }
            }
        }
        return view;
    }

    /**
     * Returns null when both arrays are null or empty, and leaves unset whichever one is empty.
     */
    public static ComponentMethods buildComponentConfig(String[] methods, String[] properties) {
        if ((methods == null || methods.length <= 0) && (properties == null || properties.length <= 0)) {
            return null;
        }
        ComponentMethods config = new ComponentMethods();
        if (methods != null && methods.length > 0) {
            config.setMethods(methods);
        }
        if (properties != null && properties.length > 0) {
            config.setProperties(properties);
        }
        return config;
    }

    public static String buildJsMethods(String[] methods) {
        return buildJsObject(methods, null);
    }

    /**
     * For methods {"play"} and properties {"state"} the result is ({play:function(){return
     * this.callMethod('play', arguments[0], arguments[1]);},get state(){return
     * this.callMethod('state', arguments[0], arguments[1]);}}); with both empty it is the bare
     * "{}" without parentheses.
     */
    public static String buildJsObject(String[] methods, String[] properties) {
        if ((methods == null || methods.length == 0) && (properties == null || properties.length == 0)) {
            return "{}";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("({");

        int l = methods != null ? methods.length : 0;
        for (int i = 0; i < l; i++) {
            String name = methods[i];
            buffer.append(name + ":function(){" + "return this.callMethod('" + name + "', arguments[0], arguments[1]);}");
            // Comma between methods only, none after the last one.
            if (i != l - 1) {
                buffer.append(",");
            }
        }

        if (properties == null || properties.length == 0) {
            return buffer.append("})").toString();
        }

        // The separator between the method and property groups is needed only if at least one
        // method was written.
        if (l > 0) {
            buffer.append(",");
        }

        l = properties.length;
        for (int i = 0; i < l; i++) {
            String name = properties[i];
            // Properties become getters that call the same callMethod bridge with the property
            // name.
            buffer.append("get " + name + "(){" + "return this.callMethod('" + name + "', arguments[0], arguments[1]);}");
            if (i != l - 1) {
                buffer.append(",");
            }
        }
        return buffer.append("})").toString();
    }

    /**
     * Static and never reset, so each generated id gets a higher suffix than any before it in the
     * process.
     */
    static int idCounter = 0;

    private static String generateId(String value) {
        idCounter++;
        return value + "_t_" + idCounter;
    }

    // ===========================================================================

    public static Integer getViewIndex(View view) {
        return (Integer) view.getTag(R.id.comp_view_index);
    }

    public static void setViewIndex(View view, int index) {
        view.setTag(R.id.comp_view_index, index);
    }

    /**
     * Creates and stores an empty ComponentTag on first access, so every getter built on it sees a
     * tag.
     */
    public static ComponentTag getViewTag(View view) {
        ComponentTag tag = (ComponentTag) view.getTag(R.id.comp_user_data);
        if (tag == null) {
            tag = new ComponentTag();
            view.setTag(R.id.comp_user_data, tag);
        }
        return tag;
    }

    public static AttributeBindings getBindings(View view) {
        return (AttributeBindings) view.getTag(R.id.comp_bindings);
    }

    public static void setBindings(View view, AttributeBindings bindings) {
        view.setTag(R.id.comp_bindings, bindings);
    }

    /**
     * Goes through getViewTag, so checking a view also gives it a tag if it had none.
     */
    public static boolean hasBinding(View view, String id) {
        ComponentTag tag = getViewTag(view);
        return tag != null && tag.hasBinding(id);
    }

    public static void setTagAttribute(View view, String key, Object value) {
        ComponentTag tag = getViewTag(view);
        tag.put(key, value);
    }

    public static String getComponentId(View view) {
        ComponentTag tag = getViewTag(view);
        return tag.getId();
    }

    public static void setComponentId(View view, String id) {
        getViewTag(view).setId(id);
    }

    public static String getComponentKey(View view) {
        ComponentTag tag = getViewTag(view);
        return tag.getKey();
    }

    public static EventDetail getNodeInfo(View view) {
        // Unlike getViewTag this does not create a tag; a view without one gives null.
        ComponentTag tag = (ComponentTag) view.getTag(R.id.comp_user_data);
        if (tag != null) {
            return tag.getDetail();
        }
        return null;
    }

    public static void setAttributes(View view, StyleMap modelTree) {
        if (view == null) {
            return;
        }
        StyleMap attrs = getAttributes(modelTree);
        if (attrs == null) {
            return;
        }
        getViewTag(view).setAttributes(attrs);
    }

    public static void setViewName(View view, String name) {
        ComponentTag tag = getViewTag(view);
        tag.setName(name);
    }

    public static String getViewId(View view) {
        return (String) view.getTag(R.id.comp_id_storage);
    }

    // cell update ========================

    public static void bindData(ModuleContext ctx, View view, Object data, int index) {
        // A serializing container is filled from runtime template data in one pass; any other view
        // applies its own bindings and then recurses into each child with the same data and index.
        if (view instanceof ContainerSerializer) {
            ContainerSerializer composed = (ContainerSerializer) view;
            String tree = composed.serialize();
            if (tree != null) {
                Object holder = data;
                // A StyleMap is replaced by the result of StyleMap.copyOf before it reaches the
                // runtime.
                if (data instanceof StyleMap) {
                    holder = StyleMap.copyOf((StyleMap) data);
                }
                // 根据tree 结构, 生成对应View对应的更新data
                Object cellModel = null;
                // A failure in the runtime is logged and leaves every child unchanged.
                try {
                    cellModel = ctx.getRuntime().getTemplateData(tree, holder, index);
                } catch (Exception e) {
                    ctx.getLogger().onError(ScriptErrorInfo.fromException(e, "bind cell data error."));
                }
                if (cellModel != null) {
                    StyleMap cell = StyleMap.fromObject(cellModel);
                    // Keys of the cell model are child ids; ids with no matching child are
                    // ignored, and each matched child must carry bindings, whose type selects its
                    // factory.
                    for (String key : cell.keySet()) {
                        View child = composed.findChildById(key);
                        if (child != null) {
                            updateComponent(ctx, null, child, getBindings(child).getType(), cell.getMap(key));
                        }
                    }
                }
            }
        } else {
            AttributeBindings bindings = getBindings(view);
            if (bindings != null) {
                for (String prop : bindings.keySet()) {
                    String path = bindings.get(prop);
                    updateProperty(ctx, null, view, bindings.getType(), prop, path, data);
                }
            }
            // Recursion covers nested groups, so bindings anywhere under a non-serializing view
            // are filled from the same data.
            if (view instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) view;
                int l = container.getChildCount();
                for (int i = 0; i < l; i++) {
                    bindData(ctx, container.getChildAt(i), data, index);
                }
            }
        }
    }

    private static void updateComponent(ModuleContext ctx, String id, View view, String type, StyleMap updates) {
        if (updates == null) {
            return;
        }
        // Both bindData paths pass a null id; the factory registered for type must exist.
        OperatorModule factory = getFactory(ctx, type);
        factory.onUpdate(id, view, updates);
    }

    private static void updateProperty(ModuleContext ctx, String id, View view, String type, String attr, String path, Object data) {
        String address = path;
        Object value = null;
        // A non-empty path is resolved only against StyleMap data, so other data with a path
        // yields null and no update; an empty path uses the data itself.
        if (!TextUtils.isEmpty(address)) {
            if (data instanceof StyleMap) {
                value = ((StyleMap) data).getValue(address);
            }
        } else {
            value = data;
        }
        // A null value skips the update, so the property keeps what it had.
        if (value == null) {
            return;
        }
        StyleMap updates = StyleMap.of(attr, value);
        OperatorModule factory = getFactory(ctx, type);
        factory.onUpdate(id, view, updates);
    }
}
