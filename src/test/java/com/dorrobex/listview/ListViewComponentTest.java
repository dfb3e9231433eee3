/*
 * Opens a page with a list-view holding a header and a cell template, then loads three data rows.
 * It checks the list's first child: the header view followed by one CellView per row, each showing
 * its row's name.
 */
package com.dorrobex.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A list-view of a script page shows its header and one cell, built from its template, a row. */
@RunWith(RobolectricTestRunner.class)
public class ListViewComponentTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void threeDataRowsBuildThreeCellsFromTheTemplateBelowTheHeader() throws Exception {
        // The script defines $_getTemplateData itself; for example, bindings {name: {text:
        // 'name'}} with the row {name: 'b'} give {name: {text: 'b'}}.
        ScriptPage page = new ScriptPage(
                // the page runtime's part: a cell's bindings {id: {attr: key}} read from the row
                "function $_getTemplateData(tree, row) { var t = JSON.parse(tree), out = {};\n"
                + "  for (var id in t) { out[id] = {}; for (var a in t[id]) out[id][a] = row[t[id][a]]; }\n"
                + "  return out; }\n"
                + "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('lv', 'list-view', {width: '200px', height: '400px'});\n"
                + "native_hooks.set('lv', {parent: '0'});\n"
                + "native_hooks.create('h', 'list-header', {});\n"
                + "native_hooks.set('h', {parent: 'lv'});\n"
                + "native_hooks.create('c', 'cell', {});\n"
                + "native_hooks.set('c', {parent: 'lv', elements: {type: 'cell', children: [\n"
                + "  {type: 'text', id: 'name', attributes: {text: '$bind name'}}]}});\n"
                + "native_hooks.call('lv', 'load', {data: [{name: 'a'}, {name: 'b'}, {name: 'c'}]});\n");
        // Idling lets the list build its rows before the views are read.
        ShadowLooper.idleMainLooper();

        ViewGroup items = (ViewGroup) page.<ViewGroup>object("lv").getChildAt(0);
        // One header plus three rows gives four children.
        assertEquals(4, items.getChildCount());
        assertSame(page.object("h"), items.getChildAt(0));
        for (int i = 1; i < 4; i++) {
            CellView cell = (CellView) items.getChildAt(i);
            // substring(i - 1, i) picks "a", "b" and "c" for cells 1 to 3, matching the order of
            // the rows.
            assertEquals("abc".substring(i - 1, i), ((TextView) cell.getChildAt(0)).getText().toString());
        }
    }
}
