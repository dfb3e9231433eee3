/*
 * Registers the "cell" component. createView builds a CellView through createCell, and onUpdate
 * routes to bindCell, which applies the cell type from the style map before the base update runs.
 * Each override casts its view or argument to CellView.
 */
package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class CellModule extends BaseViewComponent {
    public CellModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "cell";
    }

    public ComponentNode<CellView> createCellDescriptor(CellView cellView) {
        return null;
    }

    @Override
    public ComponentNode getCallbacks(Object o) {
        return createCellDescriptor((CellView) o);
    }

    @Override
    public View createView(StyleMap styleMap) {
        return createCell(styleMap);
    }

    @Override
    public void onUpdate(String id, View view, StyleMap styleMap) {
        bindCell(id, (CellView) view, styleMap);
    }

    public void bindCell(String id, CellView cellView, StyleMap styleMap) {
        applyCellType(cellView, styleMap);
        super.onUpdate(id, cellView, styleMap);
    }

    private void applyCellType(CellView cellView, StyleMap styleMap) {
        // Looks up "cell-type" first and falls back to "cellType" only when the hyphenated key is
        // absent. A null value leaves the view's earlier type unchanged.
        String name = styleMap.has("cell-type") ? "cell-type" : "cellType";
        String cellType = styleMap.getString(name);
        if (cellType == null) {
            return;
        }
        cellView.setType(cellType);
    }

    public CellView createCell(StyleMap styleMap) {
        return new CellView(getHost());
    }
}
