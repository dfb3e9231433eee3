/*
 * Opens script pages that create "$toast" and "$alert" objects and call show, then checks what
 * Robolectric's shadows saw. For the toast that is its latest text; for the alert it is the latest
 * dialog's buttons, clicked through the view tree, with the script's answer read back from the
 * page console.
 */
package com.dorrobex.engine.feature;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.ScriptPage;
import com.evdavex.UiStrings;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The page's "$toast" and "$alert" objects as a script page uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureModulesTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void toastShowsTheScriptsMessage() throws Exception {
        new ScriptPage("native_hooks.create('t', '$toast', {message: 'Saved'});\n"
                + "native_hooks.call('t', 'show', {});\n");

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertAnswersTheScriptWithThePressedButton() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('a', '$alert', {title: 'Delete?', buttons: ['Yes', 'No']});\n"
                + "native_hooks.call('a', 'show', {}, function(r) { log('pressed ' + r.buttonIndex + ' ' + r.text); });\n");

        Dialog dialog = ShadowDialog.getLatestDialog();
        View no = find(dialog.getWindow().getDecorView(), "No");
        assertNotNull(no);
        no.performClick();

        // The button index is zero-based, so "No", second in the list, answers with 1; await runs
        // the main looper until the callback's line is logged.
        assertEquals("pressed 1 No", page.await("pressed"));
    }

    @Test
    public void alertWithoutButtonsOffersOk() throws Exception {
        new ScriptPage("native_hooks.create('a', '$alert', {title: 'Saved'});\n"
                + "native_hooks.call('a', 'show', {});\n");

        // With no buttons given, the dialog must still hold a clickable button labelled with
        // UiStrings.ok.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UiStrings.ok));
    }

    /**
     * Depth-first search, in child order, for the first clickable TextView whose text equals the
     * label. Requiring a click listener skips plain text such as a title with the same words, and
     * null means nothing matched.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && view.hasOnClickListeners() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
