/*
 * Wraps ModalHelper's alert, confirm and prompt builders behind one ResultCallback. Every button
 * gets its listener from answer, which reports a fixed button constant rather than the value
 * Android passes in. Only the prompt's OK button also reads the text from the MessageDialog's
 * input view. The alert is built as not cancelable, while confirm, prompt and show are built as
 * cancelable.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.content.DialogInterface;

import com.evdavex.UiStrings;
import com.evdavex.dialog.MessageDialog;
import com.evdavex.sdk.ModalHelper;

/**
 * The native alert, confirm and prompt dialogs of web pages, shown through ModalHelper. The
 * callback gets the button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE) and, for a prompt,
 * the text typed in.
 */
public final class DialogHelper {

    public interface ResultCallback {
        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE; value is null except after an OK press in a
         * prompt.
         */
        void onResult(int which, String value);
    }

    /**
     * Title, message and button labels of a confirm dialog.
     */
    public static final class Builder {
        final String title;
        final String message;
        /**
         * Default labels used when the caller sets none.
         */
        String positiveLabel = UiStrings.ok;
        String negativeLabel = UiStrings.cancel;

        /**
         * Package-private; callers outside the package get an instance through
         * DialogHelper.builder.
         */
        Builder(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public Builder setPositiveLabel(String label) {
            positiveLabel = label;
            return this;
        }

        public Builder setNegativeLabel(String label) {
            negativeLabel = label;
            return this;
        }
    }

    private DialogHelper() {
    }

    public static Builder builder(String title, String message) {
        return new Builder(title, message);
    }

    /**
     * input decides whether the typed text is read. It is skipped when the dialog is not a
     * MessageDialog, which leaves value null.
     */
    private static DialogInterface.OnClickListener answer(final ResultCallback callback, final int which,
                                                          final boolean input) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                String value = null;
                if (input && dialog instanceof MessageDialog) {
                    value = ((MessageDialog) dialog).getInputView().getText().toString();
                }
                // Reports the which captured when the listener was made, not the button argument.
                callback.onResult(which, value);
            }
        };
    }

    /**
     * Common start of every dialog: title, message and whether it can be cancelled.
     */
    private static ModalHelper.Builder modal(Context context, String title, String message, boolean cancelable) {
        return new ModalHelper.Builder(context).setTitle(title).setContent(message).setCancelable(cancelable);
    }

    public static void alert(Context context, String message, ResultCallback callback) {
        // Built with cancelable false and a single OK button.
        ModalHelper.uiAlert(modal(context, UiStrings.alert, message, false)
                .setPositiveButton(UiStrings.ok, answer(callback, DialogInterface.BUTTON_POSITIVE, false)));
    }

    public static void confirm(Context context, String message, ResultCallback callback) {
        // Confirm is show with the default OK and Cancel labels under the confirm title.
        show(context, builder(UiStrings.confirm, message), callback);
    }

    public static void prompt(Context context, String message, String defaultValue, ResultCallback callback) {
        // Only OK reads the input; Cancel reports null even if text was typed.
        ModalHelper.uiPrompt(modal(context, UiStrings.hint, message, true)
                .setInputValue(defaultValue)
                .setPositiveButton(UiStrings.ok, answer(callback, DialogInterface.BUTTON_POSITIVE, true))
                .setNegativeButton(UiStrings.cancel, answer(callback, DialogInterface.BUTTON_NEGATIVE, false)));
    }

    public static void show(Context context, Builder builder, ResultCallback callback) {
        // The builder's labels replace the defaults, e.g. builder(t, m).setPositiveLabel("Delete")
        // gives a Delete and Cancel pair.
        ModalHelper.uiConfirm(modal(context, builder.title, builder.message, true)
                .setPositiveButton(builder.positiveLabel, answer(callback, DialogInterface.BUTTON_POSITIVE, false))
                .setNegativeButton(builder.negativeLabel, answer(callback, DialogInterface.BUTTON_NEGATIVE, false)));
    }
}
