/*
 * Builds script pages of form controls under a body, taps their views with synthetic touch events,
 * and checks the events the script receives. Each listened event is printed to the console as
 * "event <id> <name> <payload>". The assertions therefore find the last console line with that
 * prefix and look for JSON fragments of the payload.
 */
package com.dorrobex.engine.ui.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Check boxes, radios, switches and form buttons of a script page, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** A page whose script runs the lines given and puts the view of the id top in its body. */
    private static ScriptPage page(String top, String script) throws Exception {
        // The top view is parented to the body only after the script has created and nested
        // everything else.
        return new ScriptPage("native_hooks.create('body', 'body', {});\n" + script
                + "native_hooks.set('" + top + "', {parent: 'body'});\n");
    }

    /** A finger down and up inside the view. */
    private static void tap(ScriptPage page, String id) throws Exception {
        View view = page.object(id);
        // A down then an up at (1,1) in the view's own coordinates, ten milliseconds apart, which
        // the view takes as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void checkboxGroupReportsEveryCheckedValue() throws Exception {
        ScriptPage page = page("g",
                "native_hooks.create('g', 'checkbox-group', {});\n"
                + "native_hooks.create('a', 'checkbox', {value: 'tea'});\n"
                + "native_hooks.create('b', 'checkbox', {value: 'milk'});\n"
                + "native_hooks.create('c', 'checkbox', {value: 'sugar'});\n"
                + "['a', 'b', 'c'].forEach(function (id) { native_hooks.set(id, {parent: 'g'}); });\n"
                + "native_hooks.listen('g', 'change', true);\n");

        tap(page, "a");
        tap(page, "c");

        // Each tap prints a change line, so last() is needed. After the first tap the value is
        // only ["tea"]; after both it lists the checked boxes in child order, without "milk".
        assertTrue(last(page, "event g change").contains("\"value\":[\"tea\",\"sugar\"]"));
    }

    @Test
    public void radioGroupKeepsOneCheckedAndReportsIt() throws Exception {
        ScriptPage page = page("g",
                "native_hooks.create('g', 'radio-group', {});\n"
                + "native_hooks.create('a', 'radio', {value: 'air'});\n"
                + "native_hooks.create('b', 'radio', {value: 'sea'});\n"
                + "native_hooks.set('a', {parent: 'g'}); native_hooks.set('b', {parent: 'g'});\n"
                + "native_hooks.listen('g', 'change', true);\n");

        tap(page, "a");
        tap(page, "b");

        assertTrue(last(page, "event g change").contains("\"value\":\"sea\""));
        // Tapping b must uncheck a, so that only one radio stays checked.
        assertFalse(page.<android.widget.CompoundButton>object("a").isChecked());
    }

    @Test
    public void switchTogglesAndTellsTheScript() throws Exception {
        ScriptPage page = page("s",
                "native_hooks.create('s', 'switch', {});\n"
                + "native_hooks.listen('s', 'change', true);\n");

        tap(page, "s");
        assertTrue(last(page, "event s change").contains("\"checked\":true"));
        // Both change lines share the same prefix, so last() reads the one from the second tap.
        tap(page, "s");
        assertTrue(last(page, "event s change").contains("\"checked\":false"));
    }

    @Test
    public void submitButtonSendsTheFormsValues() throws Exception {
        ScriptPage page = page("f",
                "native_hooks.create('f', 'form', {});\n"
                + "native_hooks.create('agree', 'checkbox', {id: 'agree', value: 'yes'});\n"
                + "native_hooks.create('ship', 'radio-group', {id: 'ship'});\n"
                + "native_hooks.create('sea', 'radio', {value: 'sea'});\n"
                + "native_hooks.create('sender', 'input', {id: 'sender', value: 'Bo Lin'});\n"
                + "native_hooks.create('go', 'button', {'form-type': 'submit'});\n"
                + "native_hooks.set('sea', {parent: 'ship'});\n"
                + "['agree', 'ship', 'sender', 'go'].forEach(function (id) { native_hooks.set(id, {parent: 'f'}); });\n"
                + "native_hooks.listen('f', 'submit', true);\n");

        tap(page, "agree");
        tap(page, "sea");
        page.<EditText>object("sender").append(" Jr");
        tap(page, "go");

        String submit = last(page, "event f submit");
        // Payload keys come from each control's id property: the checkbox gives its value, the
        // radio-group gives its checked radio's value, and the input gives its text, now the
        // initial value plus the appended " Jr".
        assertTrue(submit, submit.contains("\"agree\":\"yes\""));
        assertTrue(submit, submit.contains("\"ship\":\"sea\""));
        assertTrue(submit, submit.contains("\"sender\":\"Bo Lin Jr\""));
        // Unchecked again, the box is left out of the next submit.
        tap(page, "agree");
        tap(page, "go");
        // The first submit line already matches, so the await inside last() returns at once;
        // idling the looper first lets the second submit be logged before the scan.
        ShadowLooper.idleMainLooper();
        submit = last(page, "event f submit");
        assertTrue(submit, submit.contains("\"sender\":\"Bo Lin Jr\""));
        assertFalse(submit, submit.contains("agree"));
    }

    @Test
    public void resetButtonResetsTheForm() throws Exception {
        ScriptPage page = page("f",
                "native_hooks.create('f', 'form', {});\n"
                + "native_hooks.create('agree', 'checkbox', {value: 'yes'});\n"
                + "native_hooks.create('note', 'input', {id: 'note'});\n"
                + "native_hooks.create('clear', 'button', {'form-type': 'reset'});\n"
                + "['agree', 'note', 'clear'].forEach(function (id) { native_hooks.set(id, {parent: 'f'}); });\n"
                + "native_hooks.listen('f', 'submit', true);\n"
                + "native_hooks.listen('f', 'reset', true);\n"
                + "handlers['f reset'] = function() { log('type ' + native_hooks.get('clear', 'form-type')); };\n");

        tap(page, "agree");
        EditText note = page.object("note");
        note.append("Ann");
        tap(page, "clear");

        // The reset handler runs and reads "reset" back as the clear button's form-type.
        assertEquals("type reset", page.await("type"));
        assertFalse(page.<android.widget.CompoundButton>object("agree").isChecked());
        // Typed again after a reset, the field is cleared by the next reset too.
        note.append("Bo");
        tap(page, "clear");
        // As in the submit test, await is not called again, so the looper is idled before the
        // cleared text is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("", note.getText().toString());
        // A reset button must not fire the form's submit event, even though the script listens for
        // it.
        assertFalse(page.console.toString(), page.console.toString().contains("submit"));
    }

    /**
     * Waits until at least one line has the prefix, then scans the whole console so that the
     * newest matching line is returned rather than the first.
     */
    private static String last(ScriptPage page, String prefix) throws InterruptedException {
        page.await(prefix);
        String found = null;
        for (String line : page.console) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }
}
