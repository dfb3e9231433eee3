/*
 * Drives the picker and picker-view components of a script page with synthetic touches under
 * Robolectric and checks what the script logs back. Each test builds a ScriptPage from a script
 * that creates 'p' and appends LISTEN, so change and columnchange events reach the console. open
 * taps the picker and returns the newest dialog. pickNext chains open, a turn of one wheel column
 * and a tap on the confirm button. turn drags a column 50 pixels upward over four seconds. The
 * tests then wait on console lines by their prefix.
 */
package com.dorrobex.picker;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.ScriptPage;
import com.dorrobex.a.i.a.picker.LinkedPickerLayout;
import com.dorrobex.a.i.a.picker.PickerColumn;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A picker of a script page opens its wheel dialog on a tap; the wheel turned by the user and the
 * confirmed selection come back to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /**
     * Shared tail of each page script: it puts 'p' under a body, turns on its change and
     * columnchange events, and makes the columnchange handler log 'column <n> at <v>', which the
     * tests await under the prefix "column". The script creating 'p' must come before it, since
     * its second line gives 'p' a parent.
     */
    private static final String LISTEN = "native_hooks.create('body', 'body', {});\n"
            + "native_hooks.set('p', {parent: 'body'});\n"
            + "native_hooks.listen('p', 'change', true);\n"
            + "native_hooks.listen('p', 'columnchange', true);\n"
            + "handlers['p columnchange'] = function(e) { log('column ' + e.column + ' at ' + e.value); };\n";

    /** Taps the picker and returns the wheel dialog it opens. */
    private static Dialog open(ScriptPage page) throws Exception {
        // Down and up share one down time, 10 ms apart, with no move, at point (1, 1) of the
        // picker, so the picker gets a plain tap.
        long t = SystemClock.uptimeMillis();
        View picker = page.object("p");
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the tasks the tap posted to the main looper before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the picker, drags the wheel's column up by one entry, slowly, then taps confirm. */
    private static void pickNext(ScriptPage page, int column) throws Exception {
        // The confirm tap below reuses this time, read before the dialog is opened and the column
        // turned.
        long t = SystemClock.uptimeMillis();
        Dialog dialog = open(page);
        // The wheel is found by its fixed id in the dialog, and getColumn takes the column index,
        // 0 for the first.
        LinkedPickerLayout wheel = dialog.findViewById(0x9F040003);
        turn(wheel.getColumn(column));
        // the confirm button is tapped where it shows in the dialog's window
        View confirm = dialog.findViewById(0x9F040008);
        // getLocationInWindow fills at with the button's x and y in the window, so the tap lands
        // one pixel inside its top left corner; it is sent to the window's decor view, whose
        // coordinates are window coordinates.
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        View window = dialog.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
    }

    /** Drags the wheel column up by one entry, slowly. */
    private static void turn(PickerColumn column) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the column's centre.
        float x = column.getWidth() / 2f;
        float y = column.getHeight() / 2f;
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50-pixel move up over 2000 ms and a release 2000 ms later make a slow drag that moves
        // one entry on, for example from 'a' at index 0 to 'b' at index 1.
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y - 50, 0));
    }

    @Test
    public void theTurnedAndConfirmedSelectionComesBackToTheScript() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('p', 'picker', {mode: 'selector', range: ['a', 'b', 'c']});\n" + LISTEN);

        // No value is set, so the confirmed entry after one turn is index 1, 'b'.
        pickNext(page, 0);

        // columnchange comes from the turn itself; change only follows the confirm tap.
        assertEquals("column 0 at 1", page.await("column"));
        assertEquals("event p change {\"value\":1}", page.await("event p change"));
    }

    @Test
    public void aSelectorWithDateFieldsStillReportsTheIndexOfItsRange() throws Exception {
        // fields is a date option, yet in selector mode the change must still carry the range
        // index 1, not a date.
        ScriptPage page = new ScriptPage("native_hooks.create('p', 'picker',"
                + " {mode: 'selector', range: ['a', 'b', 'c'], fields: 'day'});\n" + LISTEN);

        pickNext(page, 0);

        assertEquals("event p change {\"value\":1}", page.await("event p change"));
    }

    @Test
    public void aShorterRangeSetWhileTheWheelShowsALaterEntryShowsItsFirstEntry() throws Exception {
        // value 2 makes the wheel show 'c', the last entry, when the dialog opens.
        ScriptPage page = new ScriptPage("native_hooks.create('p', 'picker',"
                + " {mode: 'selector', range: ['a', 'b', 'c'], value: 2});\n" + LISTEN);
        Dialog dialog = open(page);

        // The range shrinks to one entry while the dialog is open; the logged line lets the test
        // wait until the script has run.
        page.engine.evaluateScript("native_hooks.set('p', {range: ['x']}); log('range set');");
        page.await("range set");

        LinkedPickerLayout wheel = dialog.findViewById(0x9F040003);
        // The wheel now shows 'x', the only entry, since index 2 no longer exists.
        assertEquals("x", wheel.getItems().get(0).getValue());
    }

    @Test
    public void aPickerViewColumnTurnSendsEveryColumn() throws Exception {
        ScriptPage page = new ScriptPage("native_hooks.create('p', 'picker-view',"
                + " {range: [['a', 'b'], ['x', 'y']], value: [1, 0], height: '200px'});\n" + LISTEN);

        // The turn is made on the picker-view itself, with no dialog. Column 1 goes from 'x' to
        // 'y', and the change holds every column, [1, 1], not just the turned one.
        turn(page.<LinkedPickerLayout>object("p").getColumn(1));

        assertEquals("event p change {\"value\":[1,1]}", page.await("event p change"));
    }

    @Test
    public void aTimePickerTurnsOnlyTheMinutesAndReportsTheTime() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('p', 'picker', {mode: 'time', value: '08:30'});\n" + LISTEN);

        // In time mode column 1 holds the minutes, so one entry turns 30 into 31 while the hours
        // stay 08.
        pickNext(page, 1);

        assertEquals("column 1 at 31", page.await("column"));
        assertEquals("event p change {\"value\":\"08:31\"}", page.await("event p change"));
    }

    @Test
    public void aDatePickerReportsTheDateWithoutTheColumnUnits() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('p', 'picker', {mode: 'date', value: '2024-03-15'});\n" + LISTEN);

        // Column 2 is the day, so 15 becomes 16, and the value comes back as a bare yyyy-MM-dd
        // string.
        pickNext(page, 2);

        assertEquals("event p change {\"value\":\"2024-03-16\"}", page.await("event p change"));
    }
}
