package com.uzmap.pkg.uzcore.webview.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;

/**
 * A page's {@code <input type=file>}: picks a file of the accepted type (or, with capture, takes
 * a photo) in another app and hands its uri to the page. The result comes back under request
 * code 20107 to the chrome client, which passes it here.
 */
public class FileChooserHandler {

    public static final int REQUEST_CODE = 20107;

    protected final Context context;
    protected final ActivityResult sink;
    /**
     * One pending page at a time. A second open replaces this callback without answering the
     * first.
     */
    private ValueCallback<Uri> callback;

    public FileChooserHandler(Context context, ActivityResult sink) {
        this.context = context;
        this.sink = sink;
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        this.callback = callback;
        Intent intent;
        // Any non-empty capture takes a photo, and acceptType is then ignored.
        if (capture != null && !capture.isEmpty()) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A missing or empty accept type lets any file be picked.
            intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        }
        start(intent);
    }

    protected final void start(Intent intent) {
        ModuleManager.getInstance(context).startActivityForResult(sink, intent, REQUEST_CODE, false);
    }

    public void handleActivityResult(int resultCode, Intent data) {
        if (callback != null) {
            // Cancel or missing data answers null. Clearing the callback makes a repeated result a
            // no-op.
            callback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            callback = null;
        }
    }
}
