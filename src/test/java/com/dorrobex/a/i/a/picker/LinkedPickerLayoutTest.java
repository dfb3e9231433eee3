package com.dorrobex.a.i.a.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkedPickerLayoutTest {

    /** Drags the wheel up by one entry, slowly enough not to fling. */
    private static void dragOneEntry(PickerColumn column, int entryHeight) {
        long t = SystemClock.uptimeMillis();
        float x = column.getWidth() / 2f;
        float y = column.getHeight() / 2f;
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - entryHeight, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y - entryHeight, 0));
    }

    @Test
    public void turningATimeWheelReportsTheColumnSelection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinkedPickerLayout picker = new LinkedPickerLayout(activity);
        activity.setContentView(picker, new ViewGroup.LayoutParams(400, 200));
        PickerData data = PickerData.createTimeColumns();
        data.setLeftText("time");
        picker.setData(data);
        final List<PickerItem> reported = new ArrayList<>();
        picker.setListener(new PickerListener() {
            @Override
            public void onSelect(List<PickerItem> items) {
                reported.addAll(items);
            }
        });
        picker.measure(400 | (1 << 30), 200 | (1 << 30));
        picker.layout(0, 0, 400, 200);

        PickerColumn minutes = picker.getColumn(1);
        dragOneEntry(minutes, 40);

        assertEquals(1, reported.size());
        assertEquals(1, reported.get(0).getColumn());
        assertEquals(1, reported.get(0).getIndex());
        assertEquals("01", reported.get(0).getValue());
        assertEquals("01", minutes.getSelectedValue());
        assertEquals(0, picker.getColumn(0).getSelectedIndex());
    }
}
