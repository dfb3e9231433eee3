/*
 * Handles HTTP authentication for a WebView through the WebViewDatabase store. getCredentials
 * reads a saved pair for a host and realm. promptCredentials asks the user in a dialog, saves what
 * was typed and answers the HttpAuthHandler. Every way out of the dialog answers the handler, so
 * the load is never left waiting.
 */
package com.uzmap.pkg.uzcore.webview.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdavex.UiStrings;

/**
 * HTTP basic authentication of a page: the stored user name and password of a host and realm,
 * or a dialog asking for them (stored once given).
 */
public final class HttpAuthHelper {

    private HttpAuthHelper() {
    }

    /**
     * Returns the platform's stored user name and password pair for this host and realm, or null
     * when none is saved.
     */
    public static String[] getCredentials(WebView view, String host, String realm) {
        return WebViewDatabase.getInstance(view.getContext()).getHttpAuthUsernamePassword(host, realm);
    }

    public static void promptCredentials(final WebView view, final HttpAuthHandler handler, final String host,
                                         final String realm) {
        LinearLayout form = new LinearLayout(view.getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText user = new EditText(view.getContext());
        user.setHint(UiStrings.userName);
        final EditText password = new EditText(view.getContext());
        password.setHint(UiStrings.password);
        // Masks the typed password.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(user);
        form.addView(password);
        // The title is the host, followed by the realm when one is given.
        new AlertDialog.Builder(view.getContext())
                .setTitle(host + (realm != null ? " " + realm : ""))
                .setView(form)
                .setPositiveButton(UiStrings.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = user.getText().toString();
                        String pass = password.getText().toString();
                        // Saved before proceeding, so a later getCredentials for the same host and
                        // realm returns this pair, whether or not the server accepts it.
                        WebViewDatabase.getInstance(view.getContext()).setHttpAuthUsernamePassword(host, realm, name, pass);
                        handler.proceed(name, pass);
                    }
                })
                .setNegativeButton(UiStrings.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The back key or a touch outside cancels the dialog; this answers the
                        // handler the same way as the cancel button.
                        handler.cancel();
                    }
                })
                .show();
    }
}
