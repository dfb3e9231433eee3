/*
 * Robolectric tests of the main screen that EntranceActivity builds. Each test starts the
 * activity, takes the root WebView frame from its WindowLayout and works through the
 * ShadowWebView. Tests call the JavaScript interface registered under the API object name, replay
 * WebViewClient and WebChromeClient callbacks as the WebView would, and read the last evaluated
 * script. Answers to the page are "_api$cb_.on(id,...)" calls whose last argument is false for
 * progress and for event callbacks that stay registered, and true for a final answer. Download
 * tests run a local HttpServer, and dialog tests find and click buttons by their label.
 */
package com.uzmap.pkg.uzcore;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdavex.UiStrings;
import com.evdavex.dialog.MessageDialog;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.storage.FileSystem2;
import com.uzmap.pkg.uzcore.uzmodule.UzModuleBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as EntranceActivity joins it: the root window's web frame, its page bridge, page
 * events and web page dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowHostTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    private WindowLayout host;
    private WebView root;
    private ShadowWebView page;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume. The root frame's view must
        // be a WebView for the shadow casts below.
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        host = activity.getWindowHost();
        root = (WebView) host.getFrame(WindowLayout.ROOT);
        page = shadowOf(root);
    }

    private UzModuleBridge.Bridge bridge() {
        // This is the object the frame registered as a JavaScript interface under the API object
        // name. It is null if nothing was registered under that name.
        return (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
    }

    /** The page finishes loading the way the WebView reports it to the frame's client. */
    private void finishLoading(String url) {
        // The started and finished callbacks are replayed in that order. The bootstrap script is
        // checked after the finish.
        page.getWebViewClient().onPageStarted(root, url, null);
        page.getWebViewClient().onPageFinished(root, url);
    }

    @Test
    public void rootWindowShowsTheStartPageAndGetsTheBridgeOnLoad() {
        String start = AppConfig.getStartUrl();
        assertEquals(start, page.getLastLoadedUrl());
        assertNotNull(bridge());

        finishLoading(start);
        String bootstrap = page.getLastEvaluatedJavascript();
        // The script injected on load must define the API object on global and use the callback
        // dispatcher _api$cb_.
        assertTrue(bootstrap.contains("global." + ApiScript.getApiObjectName()));
        assertTrue(bootstrap.contains("_api$cb_"));
    }

    @Test
    public void aPageLoadedFromAContentsUrlGetsTheBridgeOnLoad() {
        String url = "contents:" + new File(root.getContext().getFilesDir(), "list.html").getPath();
        root.loadUrl(url);
        finishLoading(url);
        // String.valueOf turns a missing script into "null", so the assert fails with a message
        // instead of a NullPointerException.
        String bootstrap = String.valueOf(page.getLastEvaluatedJavascript());
        assertTrue(bootstrap, bootstrap.contains("_api$cb_"));
    }

    @Test
    public void moduleCallThroughTheBridgeReachesTheListedModuleAndAnswersInThePage() throws Exception {
        File audio = new File(root.getContext().getFilesDir(), "note.mp3");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        // require must return text that names the recognize method. The test then calls init and
        // recognize with callback id 5.
        assertTrue(bridge().require("txFlashFileRecognize").contains("\"recognize\""));

        bridge().invoke("txFlashFileRecognize", "init",
                "{\"arg\":{\"appid\":\"1\",\"secretId\":\"s\",\"secretKey\":\"k\"}}");
        bridge().invoke("txFlashFileRecognize", "recognize",
                "{\"arg\":{\"path\":\"" + audio.getPath() + "\"},\"cbId\":5}");

        // The recognize answer goes to callback 5, and its result object begins with a requestId.
        assertTrue(page.getLastEvaluatedJavascript().startsWith("_api$cb_.on(5,{\"requestId\":"));
    }

    /** The page of frame calls the API method with the JSON arguments args and callback cbId. */
    private static void callApi(FrameWebView frame, String method, String args, int cbId) {
        ((UzModuleBridge.Bridge) shadowOf((WebView) frame.getView()).getJavascriptInterface(ApiScript.getApiObjectName()))
                .invoke("api", method, "{\"arg\":{\"apiMethodName\":\"" + method + "\"," + args + "},\"cbId\":" + cbId + "}");
        // Main-thread work posted by the call runs before callApi returns, so its effects can be
        // checked right away.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void apiCallThroughTheBridgeReachesItsModuleAndAnswersInThePageThatCalled() {
        callApi(host.getFrame(WindowLayout.ROOT), "navigateTo", "\"name\":\"second\",\"url\":\"second.html\"", 8);
        // navigateTo opens a window named "second", and showToast is then called from the root
        // page.
        callApi(host.getFrame(WindowLayout.ROOT), "showToast", "\"title\":\"Saved\"", 9);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The answer lands in the root page that called: an empty result, a null error and a final
        // true. The second window received no script at all.
        assertEquals("_api$cb_.on(9,{},null,true);", page.getLastEvaluatedJavascript());
        assertNull(shadowOf((WebView) host.getFrame("second").getView()).getLastEvaluatedJavascript());
    }

    @Test
    public void redirectToReplacesTheWindowOfThePageThatCalled() {
        callApi(host.getFrame(WindowLayout.ROOT), "navigateTo", "\"name\":\"manifest\",\"url\":\"manifest.html\"", 1);
        FrameWebView manifest = host.getFrame("manifest");
        // A second quick call's close arrives after the caller's window has gone, and closes nothing.
        callApi(manifest, "redirectTo", "\"url\":\"invoice.html\"", 2);
        callApi(manifest, "redirectTo", "\"url\":\"invoice.html\"", 3);
        // Both redirect calls are followed by 500 ms of main-looper time. The manifest window must
        // be gone and a window named after the URL invoice.html must exist.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertNull(host.getFrame("manifest"));
        assertNotNull(host.getFrame("invoice.html"));
    }

    @Test
    public void downloadKeepsItsCallbackThroughProgressAndAnswersWhereTheFileIs() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/waybill.pdf", exchange -> {
            // The response declares 40000 bytes but sends 20000, flushes, waits 300 ms and then
            // sends the rest. The client therefore sees a partial download and can report progress
            // in between.
            exchange.sendResponseHeaders(200, 40000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[20000]);
                out.flush();
                Thread.sleep(300);
                out.write(new byte[20000]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        List<String> answers = new ArrayList<>();
        try {
            callApi(host.getFrame(WindowLayout.ROOT), "downloadFile",
                    "\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/waybill.pdf\"", 4);
            // The loop runs at most 500 passes of about 10 ms each and ends once the newest
            // collected answer holds savePath. Each pass sees only the last evaluated script, so
            // it keeps distinct answers to callback 4 and merges identical ones.
            for (int i = 0; i < 500 && (answers.isEmpty() || !answers.get(answers.size() - 1).contains("savePath")); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                String last = page.getLastEvaluatedJavascript();
                if (last != null && last.startsWith("_api$cb_.on(4,") && !answers.contains(last)) {
                    answers.add(last);
                }
            }
        } finally {
            server.stop(0);
        }
        String result = answers.remove(answers.size() - 1);
        // The final answer reports all 40000 bytes with final flag true. Every earlier answer must
        // be a progress answer with false, keeping the callback alive.
        assertTrue(result, result.contains("\"fileSize\":40000") && result.endsWith(",null,true);"));
        assertTrue(answers.toString(), !answers.isEmpty() && answers.get(0).contains("\"progress\""));
        for (String progress : answers) {
            assertTrue(progress, progress.endsWith(",null,false);"));
        }
    }

    @Test
    public void failedLoadReachesThePagesLoaderrorListener() {
        // The page registers callback 6 for the loaderror event. Error -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        bridge().addEventListener("{\"arg\":{\"name\":\"loaderror\"},\"cbId\":6}");
        String url = "https://orders.example.test/list.html";
        page.getWebViewClient().onPageStarted(root, url, null);
        page.getWebViewClient().onReceivedError(root, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        ShadowLooper.idleMainLooper();

        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("_api$cb_.on(6,{") && answer.contains("\"errorCode\":-2"));
    }

    @Test
    public void appidleWaitsForATimeoutWithNoCallFromThePage() {
        bridge().addEventListener("{\"arg\":{\"name\":\"appidle\",\"timeout\":1},\"cbId\":3}");
        // Evaluating "0" sets a marker: if the last script is still "0" later, no answer was sent
        // in between.
        root.evaluateJavascript("0", null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The call happens 600 ms after the listener was added and leaves no script of its own.
        // The next 600 ms pass with no answer, so the wait restarted at the call. At 1100 ms after
        // the call, the idle answer has arrived.
        callApi(host.getFrame(WindowLayout.ROOT), "getSystemInfoSync", "\"x\":0", 0);

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("0", page.getLastEvaluatedJavascript());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("_api$cb_.on(3,null,null,false);", page.getLastEvaluatedJavascript());
    }

    @Test
    public void downloadToAnFsSavePathLandsInTheAppsFolder() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/manifest.txt", exchange -> {
            byte[] body = "42 crates".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            bridge().invoke("api", "downloadFile", "{\"arg\":{\"apiMethodName\":\"downloadFile\",\"url\":"
                    + "\"http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.txt\","
                    + "\"savePath\":\"fs://manifests/copy.txt\"},\"cbId\":6}");
            long end = System.currentTimeMillis() + 10000;
            while (!String.valueOf(page.getLastEvaluatedJavascript()).contains("savePath")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop(0);
        }
        File saved = new File(FileSystem2.getInstance().getAppPath(AppConfig.getId()), "manifests/copy.txt");
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("_api$cb_.on(6,{"));
        // The answer starts with "_api$cb_.on(6," (14 characters), so the result JSON runs from
        // index 14 up to ",null". Its savePath must be the resolved local path.
        assertEquals(saved.getPath(), new JSONObject(answer.substring(14, answer.indexOf(",null"))).getString("savePath"));
        assertEquals("42 crates", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void synchronousApiCallReturnsItsTaggedValue() {
        // With sync true the value is returned directly instead of through a callback. It is
        // tagged with a leading "J" ahead of the JSON.
        String value = bridge().invoke("api", "getSystemInfoSync",
                "{\"arg\":{\"apiMethodName\":\"getSystemInfoSync\"},\"sync\":true}");

        assertTrue(value.startsWith("J{"));
        assertTrue(value.contains("\"pixelRatio\""));
    }

    @Test
    public void unknownModuleGivesNull() {
        // An unknown module gives "N" from invoke and null from require.
        assertEquals("N", bridge().invoke("nosuch", "run", "{\"cbId\":3}"));
        assertEquals(null, bridge().require("nosuch"));
    }

    @Test
    public void keptPageEventCallbackAnswersEachTimeTheWindowComesBack() {
        bridge().addEventListener("{\"arg\":{\"name\":\"viewappear\"},\"cbId\":7}");
        // The listener is kept, so every return to the root window answers callback 7 with a
        // non-final false.
        String answer = "_api$cb_.on(7,null,null,false);";

        host.openWindow("second", "second.html", null);
        assertTrue(host.closeWindow("second"));
        ShadowLooper.idleMainLooper();
        assertEquals(answer, page.getLastEvaluatedJavascript());

        // Resetting the marker makes the second assert prove a fresh answer. closeWindow(null)
        // also brings the root window back.
        root.evaluateJavascript("0", null);
        host.openWindow("third", "third.html", null);
        host.closeWindow(null);
        ShadowLooper.idleMainLooper();
        assertEquals(answer, page.getLastEvaluatedJavascript());
    }

    @Test
    public void removedPageEventNoLongerAnswers() {
        bridge().addEventListener("{\"arg\":{\"name\":\"viewappear\"},\"cbId\":4}");
        // Removal is by event name only, with no callback id. After it, returning to the root
        // window evaluates nothing, and the marker "0" stays.
        bridge().removeEventListener("{\"arg\":{\"name\":\"viewappear\"}}");
        root.evaluateJavascript("0", null);

        host.openWindow("second", "second.html", null);
        host.closeWindow("second");
        ShadowLooper.idleMainLooper();
        assertEquals("0", page.getLastEvaluatedJavascript());
    }

    @Test
    public void jsPromptShowsTheDialogAndReturnsItsInput() {
        final String[] answer = new String[1];
        // The result's receiver records the text the dialog confirms.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());

        assertTrue(page.getWebChromeClient().onJsPrompt(root, AppConfig.getStartUrl(), "Your name?", "", result));
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        dialog.getInputView().setText("Ann");
        // The dialog's OK button is clicked by its UiStrings.ok label. The idle lets the confirmed
        // input reach the result.
        click(dialog, UiStrings.ok);
        ShadowLooper.idleMainLooper();

        assertEquals("Ann", answer[0]);
    }

    @Test
    public void jsAlertShowsItsMessageWithNoInputBox() {
        assertTrue(page.getWebChromeClient().onJsAlert(root, AppConfig.getStartUrl(), "Parcel delivered", new JsResult(r -> { })));
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> shown = new ArrayList<>();
        // The alert message must appear in exactly one view of the dialog, and the input box must
        // not be visible.
        dialog.getWindow().getDecorView().findViewsWithText(shown, "Parcel delivered", View.FIND_VIEWS_WITH_TEXT);

        assertEquals(1, shown.size());
        assertTrue(dialog.getInputView().getVisibility() != View.VISIBLE);
    }

    @Test
    public void withTheSslWarningOffACertificateErrorIsRefused() {
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // With the warning setting off, a certificate error, passed here with a null error object,
        // must cancel only and never proceed.
        ModuleManager.getInstance(root.getContext()).getSettings().sslWarningEnabled = false;
        page.getWebViewClient().onReceivedSslError(root, handler, null);

        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void aVideoLeavingFullscreenLeavesTheWindow() {
        View video = new View(root.getContext());
        page.getWebChromeClient().onShowCustomView(video, () -> { });
        // The custom view is wrapped in a cover attached to the root view. Hiding the custom view
        // detaches that cover.
        View cover = (View) video.getParent();
        assertEquals(root.getRootView(), cover.getParent());

        page.getWebChromeClient().onHideCustomView();
        assertNull(cover.getParent());
    }

    private static void click(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(button);
        button.performClick();
    }

    private static View find(View view, String label) {
        // This is a depth-first search for the first TextView that has a click listener and whose
        // text equals the label. contentEquals compares the characters of any CharSequence, spans
        // included.
        if (view instanceof TextView && view.hasOnClickListeners() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
