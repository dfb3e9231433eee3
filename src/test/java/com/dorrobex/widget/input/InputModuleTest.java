/*
 * Checks an input of a script page under Robolectric. A tap on it gives focus, text committed
 * through its input connection reaches the script's input handler, whose returned string replaces
 * the text, and a tap on the body takes focus away. The handlers also log the focused property
 * read back through native_hooks.get, so each awaited line shows both the event and the input's
 * state. A second test checks that type 'password' sets the input type and transformation.
 */
package com.dorrobex.widget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An input of a script page: a tap focuses it, typed text goes to the script, whose answer may
 * replace it, and a tap elsewhere blurs it; the script hears each and reads the input's focus.
 */
@RunWith(RobolectricTestRunner.class)
public class InputModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** Taps the view's bottom right corner: on the body, away from the input at its top left. */
    private static void tap(View view) {
        float x = view.getWidth() - 1;
        float y = view.getHeight() - 1;
        // Down and up at one point, 10 ms apart, with fixed times 0 and 10 instead of the clock.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void focusTypedTextAndBlurComeBackToTheScript() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('in', 'input', {});\n"
                + "native_hooks.set('in', {parent: '0'});\n"
                + "['focus', 'input', 'blur'].forEach(function(e) { native_hooks.listen('in', e, true); });\n"
                + "handlers['in focus'] = function() { log('focus ' + native_hooks.get('in', 'focused')); };\n"
                + "handlers['in input'] = function(e) { log('input ' + e.value); return e.value.toUpperCase(); };\n"
                + "handlers['in blur'] = function(e) { log('blur ' + e.value + ' ' + native_hooks.get('in', 'focused')); };\n");
        EditText input = page.object("in");

        // Tapped at its own bottom right, inside the input, so it takes focus.
        tap(input);
        assertEquals("focus true", page.await("focus"));

        // Text committed through the input connection takes a keyboard's path, so the input
        // handler hears 'abc'.
        input.onCreateInputConnection(new EditorInfo()).commitText("abc", 1);
        assertEquals("input abc", page.await("input"));
        // The handler returned 'ABC', which replaced the typed text.
        assertEquals("ABC", input.getText().toString());

        tap(page.<View>object("0"));
        // The blur line shows the uppercased value and focused false, both read after the blur.
        assertEquals("blur ABC false", page.await("blur"));
    }

    @Test
    public void aPasswordInputGetsAPasswordInputType() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('in', 'input', {value: 'secret', type: 'password'});\n"
                + "native_hooks.set('in', {parent: '0'});\n");
        EditText input = page.object("in");

        assertEquals("secret", input.getText().toString());
        // Only the class and variation bits are compared, so other flags in the input type do not
        // affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
