package com.evdavex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavex.dialog.view.ActionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void thePromptHandsItsInputAndButtonToTheOptions() {
        final Object[] clicked = new Object[2];
        DialogHelper.DialogOptions options = new DialogHelper.DialogOptions() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = which;
                clicked[1] = ((MessageDialog) dialog).getInputText();
            }
        };
        options.title = "Consignment";
        options.hasInput = true;
        options.inputHint = "number";
        MessageDialog dialog = DialogHelper.showAlertDialog(activity, options);
        View root = dialog.getWindow().getDecorView();

        ((EditText) find(root, EditText.class, null)).setText("42");
        clickable(find(root, TextView.class, options.confirmText)).performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertEquals("42", clicked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theActionSheetCountsTheTitleFirstAndCancelLast() {
        final int[] index = {-1};
        DialogHelper.ListOptions options = new DialogHelper.ListOptions() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                index[0] = which;
            }
        };
        options.title = "Send by";
        options.items = Arrays.asList("Truck", "Train");
        ActionDialog sheet = DialogHelper.showActionDialog(activity, options);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        clickable(find(sheet.getWindow().getDecorView(), TextView.class, "Train")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, index[0]);
        assertFalse(sheet.isShowing());
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
