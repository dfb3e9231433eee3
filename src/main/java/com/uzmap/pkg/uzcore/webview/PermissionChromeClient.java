/*
 * Maps web page capture requests and file-chooser requests onto Android runtime permissions,
 * remembering grants in shared preferences. onPermissionRequest turns WebView resource strings
 * into Android permissions. It grants at once when none map or a stored retained flag exists, and
 * otherwise asks through checkPermissions and stores the user's retain choice. onShowFileChooser
 * derives capture resources from the chooser parameters. When those permissions are missing, it
 * wraps the chooser launch in a PendingPermissionRequest, so the same permission path either
 * launches the chooser or cancels it.
 */
package com.uzmap.pkg.uzcore.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdavex.io.StringListBuilder;
import com.uzmap.pkg.uzcore.webview.support.FileChooserHandler;
import com.uzmap.pkg.uzcore.webview.support.PermissionFileChooserHandler;
import com.uzmap.pkg.uzcore.storage.PreferencesUtil;

public class PermissionChromeClient extends BaseChromeClient {

    /** Shared preference name to store webapp data */
    static final String PREFS_NAME =
            Build.VERSION.SDK_INT >= 29 ? "WebViewProfilePrefsDefault" : "WebViewChromiumPrefs";

    /**
     * For example, action "camera" yields "camera_perm_retain"; onPermissionRequest below builds
     * its keys differently, from the permission list plus host.
     */
    public static String permissionRetainKey(final String action) {
        return action + "_perm_retain";
    }

    public static void setPermissionRetained(final Context context, final String key, final boolean retained) {
        SharedPreferences.Editor editor = PreferencesUtil.getPrefs(context, PREFS_NAME).edit();
        editor.putBoolean(key, retained);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read already sees the value.
        editor.apply();
    }

    public static boolean isPermissionRetained(final Context context, final String key) {
        // Defaults to false, so a key never stored means the user is asked.
        return PreferencesUtil.getPrefs(context, PREFS_NAME).getBoolean(key, false);
    }

    PermissionChromeClient(Context context) {
        super(context);
    }

    /**
     * Only audio and video capture map to a permission; any other resource is dropped, so the
     * result may be empty. For example, {VIDEO_CAPTURE, AUDIO_CAPTURE} gives [CAMERA,
     * RECORD_AUDIO].
     */
    private static StringListBuilder toAndroidPermissions(final String[] resources) {
        StringListBuilder permissions = new StringListBuilder(resources.length);
        for (int i = 0; i < resources.length; i++) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resources[i])) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[i])) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }
        return permissions;
    }

    /**
     * Multiple-selection mode always asks for video and audio. Otherwise, with capture enabled, a
     * first accept type starting with "audio" asks for audio only and anything else asks for video
     * only; without capture, both are asked for.
     */
    private static String[] toRequestedPermissions(FileChooserParams fileChooserParams) {
        String[] resources;
        boolean captureEnabled = fileChooserParams.isCaptureEnabled();
        boolean captureImage = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        StringListBuilder resourceBuilder = new StringListBuilder(2);
        if (captureImage) {
            resourceBuilder.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
            resourceBuilder.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            resources = resourceBuilder.toArray();
        } else {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // Missing or empty accept types become "", which does not start with "audio", so the
            // capture case picks video.
            String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : "";
            if (captureEnabled) {
                // only captures single resource type.
                if (!acceptType.startsWith("audio")) {
                    resourceBuilder.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                } else {
                    resourceBuilder.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                }
            } else {
                // captures video and audio.
                resourceBuilder.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                resourceBuilder.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            }
            resources = resourceBuilder.toArray();
        }
        return resources;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        final String[] resources = request.getResources();
        final Uri origin = request.getOrigin();
        if (resources != null) {
            final StringListBuilder permissions = toAndroidPermissions(resources);
            // No resource needs a runtime permission, so the page gets everything it asked for.
            if (permissions.size() == 0) {
                request.grant(resources);
                return;
            }
            final String domain = origin.getHost();
            // The permission list's string form followed by the host keeps each host and
            // permission set combination separate.
            final String key = permissions.toString() + domain;
            if (isPermissionRetained(context, key)) {
                request.grant(resources);
                return;
            }
            // The answer arrives later. A grant stores the user's retain choice, while a denial
            // resets the flag so the next request asks again.
            checkPermissions(origin, permissions.toArray(), new PermissionCallback() {

                @Override
                public void onPermissionResult(Uri uri, boolean granted, boolean retain) {
                    if (granted) {
                        request.grant(resources);
                        setPermissionRetained(context, key, retain);
                    } else {
                        request.deny();
                        setPermissionRetained(context, key, false);
                    }
                }
            });
            return;
        }
        // Requests without resources fall through to the base class handling.
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // The page withdrew the request, so the pending prompt is cleared instead of being
        // answered.
        clearPermissionDialog();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Plugins get the first chance; if one takes the request, nothing below runs.
        if (pluginManager.handleFileChooser(callback, fileChooserParams)) {
            return true;
        }

        // A handler already exists, so this request is answered with null at once rather than
        // leaving the WebView waiting on the callback.
        if (fileChooserHandler != null) {
            callback.onReceiveValue(null);
            return true;
        }

        fileChooserHandler = new PermissionFileChooserHandler(context, this);

        // For Android 5.0+
        StringListBuilder perms = toAndroidPermissions(toRequestedPermissions(fileChooserParams));
        // The user is asked only when some mapped permission is not yet held; otherwise the
        // chooser opens directly.
        if (perms.size() > 0 && !hasPermissions(perms.toArray())) {
            Uri uri = Uri.parse(view.getOriginalUrl());
            // Reusing onPermissionRequest applies the same retained-flag lookup and prompt. The
            // pending request's grant opens the chooser and its deny cancels it.
            onPermissionRequest(new PendingPermissionRequest(uri, callback, fileChooserParams,
                    (PermissionFileChooserHandler) fileChooserHandler));
            return true;
        }
        // continue to next step to select file.

        ((PermissionFileChooserHandler) fileChooserHandler).launch(callback, fileChooserParams);
        return true;
    }

    private class PendingPermissionRequest extends PermissionRequest {

        private final PermissionFileChooserHandler chooser;

        private final FileChooserParams params;

        private final ValueCallback<Uri[]> callback;

        private final Uri origin;

        private PendingPermissionRequest(Uri origin, ValueCallback<Uri[]> callback, FileChooserParams params, PermissionFileChooserHandler chooser) {
            this.origin = origin;
            this.callback = callback;
            this.params = params;
            this.chooser = chooser;
        }

        @Override
        public void deny() {
            callback.onReceiveValue(null);
            // After answering null, a cancelled result with the chooser request code is also fed
            // to onActivityResult.
            onActivityResult(FileChooserHandler.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // Recomputed from the chooser parameters, giving the same list that onShowFileChooser
            // mapped to permissions.
            return toRequestedPermissions(params);
        }

        @Override
        public void grant(String[] resources) {
            // The granted resources are ignored; a grant only means the permissions are satisfied,
            // so the chooser opens.
            chooser.launch(callback, params);
        }
    }
}
