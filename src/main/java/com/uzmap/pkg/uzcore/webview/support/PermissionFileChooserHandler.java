package com.uzmap.pkg.uzcore.webview.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.uzmap.pkg.uzcore.webview.PermissionChromeClient;

/**
 * The file chooser of API 21+, where the page's request says what it accepts and gets a list of
 * uris back.
 */
public class PermissionFileChooserHandler extends FileChooserHandler {

    /**
     * Its own callback; the base class's single-uri callback stays unused here.
     */
    private ValueCallback<Uri[]> callback;

    public PermissionFileChooserHandler(Context context, PermissionChromeClient client) {
        super(context, client);
    }

    public void launch(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        this.callback = callback;
        // The intent comes from the page's accept types and options; capture handling lies with
        // the platform.
        Intent intent = params.createIntent();
        start(intent);
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data) {
        if (callback != null) {
            // parseResult gives null on cancel. Clearing the callback ignores a repeated result.
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            callback = null;
        }
    }
}
