/*
 * A lazily created singleton that reads and writes plain text on the system clipboard for the
 * application context. The ClipboardManager is fetched on first use, and fetched again on later
 * calls for as long as it is still null.
 */
package com.evdavex.a.device;

import android.content.ClipboardManager;
import android.content.Context;

import com.evdavex.platform.SystemServices;

public class ClipboardHelper {

    private Context appContext;
    private ClipboardManager clipboard;
    private static ClipboardHelper instance;

    private ClipboardHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static final ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    private void ensureClipboard() {
        if (null == clipboard) {
            try {
                this.clipboard = SystemServices.getClipboardManager(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getText() {
        ensureClipboard();
        String result = "";
        // Returns "" when no manager could be obtained, when the clipboard holds no text, or when
        // reading throws.
        if (null == clipboard) {
            return result;
        }
        try {
            CharSequence text = clipboard.getText();
            if (null != text) {
                result = text.toString();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public boolean setText(String text) {
        ensureClipboard();
        if (null != clipboard) {
            try {
                clipboard.setText(text);
            } catch (Exception e) {
                return false;
            }
        }
        // Returns false only when setText throws; it also returns true when no manager could be
        // obtained and nothing was written.
        return true;
    }

}
