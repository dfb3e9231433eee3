/*
 * Applies a style map to a ProgressBarView by walking every key and sending each known name to a
 * matching setter; other names are ignored. Each apply method reads its own key again and leaves
 * the view unchanged when the value is missing, empty or not converted. Keys run in the map's key
 * order, which matters for max and percent: once the view has a percent, its setMax uses 100
 * whatever value is passed, so a max given alongside a percent has no lasting effect.
 */
package com.dorrobex.core.ui.widget.progress;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParser;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class ProgressAttributeParser extends ViewComponent<ProgressBarView>{

    public ProgressAttributeParser(ModuleContext parent) {
        super(parent);
    }

    private void applyMax(ProgressBarView p, StyleMap attr){
        Integer value = attr.getInteger("max");
        if (value != null){
            p.setMax(value);
        }
    }


    private void applyActive(ProgressBarView p, StyleMap attr){
        Boolean active = BooleanUtils.toBoolean(attr.opt("active"));
        if (active != null){
            p.setActive(active);
        }
    }
    private void applyActiveMode(ProgressBarView p, StyleMap attr){
        String value = attr.getString("active-mode");
        if (value != null){
            p.setActiveMode(value);
        }
    }



    private void applyActiveColor(ProgressBarView p, StyleMap attr){
        String value = attr.getString("activeColor");
        if (CssParser.isEmpty(value)) {
            return;
        }

        // A color that cannot be parsed falls back to 0xff006bff, the same progress color
        // ProgressBarView starts with.
        int color = ColorUtil.parseColorOrDefault(value, 0xff006bff);
        p.setActiveColor(color);
    }

    private void applyBackgroundColor(ProgressBarView p, StyleMap attr){
        String value = attr.getString("backgroundColor");
        if (CssParser.isEmpty(value)) {
            return;
        }

        // A track color that cannot be parsed falls back to 0xffebebeb, the view's starting
        // background color.
        int color = ColorUtil.parseColorOrDefault(value, 0xffebebeb);
        p.setTrackColor(color);
    }


    @Override
    public void setProperty(ProgressBarView view, StyleMap attributes) {
        // The whole map is applied on each call; attributes absent from it keep whatever the view
        // already had.
        for(String name: attributes.keySet()){
            applyAttribute(name, attributes, view);
        }
    }

    protected void applyAttribute(String name, StyleMap attributes, ProgressBarView view){
        switch(name){
            case "active":
                applyActive(view,attributes);
                break;
            case "active-mode":
                applyActiveMode(view,attributes);
                break;
            case "activeColor":
                applyActiveColor(view,attributes);
                break;
            case "percent":
                applyPercent(view,attributes);
                break;
            case "max":
                applyMax(view,attributes);
                break;
            case "value":
                applyValue(view,attributes);
                break;
            case "backgroundColor":
                applyBackgroundColor(view,attributes);
                break;
        }
    }



    protected void applyValue(ProgressBarView p, StyleMap attr){
        Integer value = attr.getInteger("value");
        if (value != null){
            p.setProgress(value);
        }
    }

    protected void applyPercent(ProgressBarView p, StyleMap attr){
        Integer percent = attr.getInteger("percent");
        if (percent != null){
            p.setPercent(percent);
        }
    }

}
