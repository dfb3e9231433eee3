/*
 * Copies navigator attributes from a style map onto a NavigatorView. setProperty walks the keys
 * present in the map. For each recognised name it calls one private apply method, which reads that
 * same key back with a typed getter and passes it to the matching setter on the view. The view
 * only stores these values; they take effect later, when it is clicked and builds its navigation
 * request. Reads go to the superclass unchanged.
 */
package com.dorrobex.navigator;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

import java.util.Iterator;

public class NavigatorAttributes extends ViewComponent<NavigatorView> {

    public NavigatorAttributes(ModuleContext context) {
        super(context);
    }

    @Override
    public Object getProperty(NavigatorView view, String pipeline) {
        return super.getProperty(view, pipeline);
    }

    @Override
    public void setProperty(NavigatorView view, StyleMap style) {
        // Only keys actually present are visited, so a missing attribute leaves the view's field
        // at its default: target stays "self" and delta stays 1. Each branch writes one separate
        // field, so the key set's iteration order does not change the outcome. Unrecognised keys
        // fall through the switch and are ignored.
        Iterator<String> key = style.keySet().iterator();
        while (key.hasNext()) {
            switch (key.next()) {
                case "delta":
                    applyDelta(view, style);
                    break;
                case "extra-data":
                    applyExtraData(view, style);
                    break;
                case "version":
                    applyVersion(view, style);
                    break;
                case "path":
                    applyPath(view, style);
                    break;
                case "app-id":
                    applyAppId(view, style);
                    break;
                case "open-type":
                    applyOpenType(view, style);
                    break;
                case "url":
                    applyUrl(view, style);
                    break;
                case "target":
                    applyTarget(view, style);
                    break;
                case "short-link":
                    applyShortLink(view, style);
                    break;
                case "hover-stay-time":
                    applyHoverStayTime(view, style);
                    break;
                case "hover-class":
                    applyHoverClass(view, style);
                    break;
                case "hover-stop-propagation":
                    applyHoverStopPropagation(view, style);
                    break;
                case "hover-start-time":
                    applyHoverStartTime(view, style);
                    break;
            }
        }
    }

    private void applyTarget(NavigatorView view, StyleMap style) {
        view.setTarget(style.getString("target"));
    }

    private void applyUrl(NavigatorView view, StyleMap style) {
        view.setUrl(style.getString("url"));
    }

    private void applyOpenType(NavigatorView view, StyleMap style) {
        view.setOpenType(style.getString("open-type"));
    }

    private void applyDelta(NavigatorView view, StyleMap style) {
        view.setDelta(style.getInteger("delta"));
    }

    private void applyAppId(NavigatorView view, StyleMap style) {
        view.setAppId(style.getString("app-id"));
    }

    private void applyPath(NavigatorView view, StyleMap style) {
        view.setPath(style.getString("path"));
    }

    private void applyExtraData(NavigatorView view, StyleMap style) {
        // Read as a string, though the view stores extra data as Object; navigateWithCallback
        // sends whatever is stored as the "appParam" argument.
        view.setExtraData(style.getString("extra-data"));
    }

    private void applyVersion(NavigatorView view, StyleMap style) {
        view.setVersion(style.getString("version"));
    }

    private void applyShortLink(NavigatorView view, StyleMap style) {
        view.setShortLink(style.getString("short-link"));
    }

    private void applyHoverClass(NavigatorView view, StyleMap style) {
        view.setHoverClass(style.getString("hover-class"));
    }

    private void applyHoverStopPropagation(NavigatorView view, StyleMap style) {
        // Unlike the other attributes, this one reads the raw value with opt and converts it with
        // BooleanUtils.toBoolean, so a stored boolean is not required.
        view.setHoverStopPropagation(BooleanUtils.toBoolean(style.opt("hover-stop-propagation")));
    }

    private void applyHoverStartTime(NavigatorView view, StyleMap style) {
        // Hover times are read as long values; a view that never receives these keys keeps its
        // defaults of 50 and 600.
        view.setHoverStartTime(style.getLong("hover-start-time"));
    }

    private void applyHoverStayTime(NavigatorView view, StyleMap style) {
        view.setHoverStayTime(style.getLong("hover-stay-time"));
    }
}
