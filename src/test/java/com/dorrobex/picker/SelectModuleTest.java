/*
 * Opens a select's dropdown by clicking the select view, chooses an item from the list popup
 * Robolectric recorded, and checks that the script's change event carries the chosen item's index.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListPopupWindow;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

/** A select of a script page, an item chosen from its dropdown as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SelectModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void theChosenItemComesBackToTheScript() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('s', 'select', {width: '200px', height: '40px', items: ['tea', 'milk', 'sugar']});\n"
                + "native_hooks.set('s', {parent: '0'});\n"
                + "native_hooks.listen('s', 'change', true);\n");

        page.<View>object("s").performClick();
        // Runs the tasks the click posted, after which the latest list popup is the select's
        // dropdown.
        ShadowLooper.idleMainLooper();
        ListPopupWindow dropdown = ShadowListPopupWindow.getLatestListPopupWindow();
        // Position 2 and id 2 choose 'sugar', so the change reports value 2, the index and not the
        // text.
        dropdown.getListView().performItemClick(null, 2, 2);

        assertEquals("event s change {\"value\":2}", page.await("event s change"));
    }
}
