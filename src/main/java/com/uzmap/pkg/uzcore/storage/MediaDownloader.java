/*
 * Thread that saves media from a URL or a local path and reports {status, msg} to the module
 * context. run picks an HTTP download when the string starts with "http" and a local copy
 * otherwise. With scoped storage the file is handed to MediaSaver. Without it, the file is written
 * under a public directory chosen from the subDir value, which is passed along as mime, and a
 * media-scan broadcast is sent. Each path ends in one notifyResult call, which sends the single
 * callback.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdavex.io.FileNames;
import com.evdavex.io.IdGenerator;
import com.evdavex.io.IoUtils;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringUtils;
import com.evdavex.platform.AppPaths;
import com.evdavex.platform.MediaSaver;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MediaDownloader extends Thread {

    /**
     * Passed to the helpers as their mime argument, where it picks the public directory when
     * scoped storage is off.
     */
    private final String subDir;
    private final String url;
    private final UZModuleContext moduleContext;

    public MediaDownloader(String url, String subDir, UZModuleContext moduleContext) {
        super("Acme-FetchMedia-" + IdGenerator.nextId());
        this.subDir = subDir;
        this.url = url;
        this.moduleContext = moduleContext;
    }

    /**
     * The directory depends on the scoped-storage setting. The file name is guessed from the path,
     * and an empty guess falls back to AppPaths.getScopedDir(null). The result is the plain
     * concatenation of directory and name.
     */
    private String resolveSavePath(String path, String mime, Context context) {
        final boolean helper;
        if (AppPaths.useScopedStorage()) {
            helper = true;
        } else {
            helper = false;
        }
        final String dir = helper ? AppPaths.getScopedSaveDir(context) : AppPaths.getPublicDir(mime);
        path = FileNames.guessFileName(path, "", "");
        final boolean empty = StringUtils.isEmpty(path);
        if (empty) {
            path = AppPaths.getScopedDir(null);
        }
        return dir + path;
    }

    /**
     * Asks the system media scanner to index the file at uri so that it shows in galleries.
     */
    public static void scanMedia(Context context, Uri uri) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
        context.sendBroadcast(intent);
    }

    /**
     * The download can resume, is tagged with an id generated from the URL, and uses the save
     * file's parent as its default directory. APICloudHttpClient starts the transfer, and onFinish
     * reports the result.
     */
    private void downloadHttp(String url, String mime, final UZModuleContext moduleContext) {
        HttpDownload download = new HttpDownload(url);
        download.setAllowResume(true);

        String identifier = IdGenerator.generate(url);
        download.setTag(identifier);
        final String savePath = resolveSavePath(url, mime, moduleContext.getContext());
        download.setSavePath(savePath);
        File savePathFile = new File(savePath);
        String parent = savePathFile.getParent();
        download.setDefaultSavePath(parent);
        download.addCallback(new RequestCallback() {

            @Override
            public void onFinish(HttpResult result) {
                File mediaFile = null;

                // success and msg start from the HTTP result and are overwritten if the rename or
                // the album save fails.
                boolean success = result.success();
                String msg = result.getDes();
                if (result.success()) {
                    try {
                        // A download saved with a "bin" extension is renamed using the real
                        // Content-Type. If that type is unknown, the file keeps its saved path.
                        if (savePath.endsWith("bin") && result.contentType != null) {
                            String realType = FileNames.extensionFor(result.contentType);
                            if (realType != null) {
                                // swap only the trailing extension
                                String newFilePath = savePath.substring(0, savePath.length() - "bin".length()) + realType;
                                mediaFile = new File(newFilePath);
                                File old = new File(savePath);
                                old.renameTo(mediaFile);
                            } else {
                                mediaFile = new File(savePath);
                            }
                        } else {
                            mediaFile = new File(savePath);
                        }

                        // Under scoped storage the file is pushed to the system album, and a
                        // failed push turns the report into a failure.
                        if (AppPaths.useScopedStorage()) {
                            success = MediaSaver.saveMedia(moduleContext.getContext(), mediaFile.getAbsolutePath(), result.contentType);
                            if (!success) {
                                msg = "push to system album abort.";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = e.getMessage();
                        success = false;
                    }
                }
                // mediaFile is null when the HTTP result failed; notifyResult reads it only when
                // success is true.
                MediaDownloader.this.notifyResult(success, msg, mediaFile, moduleContext);
            }
        });
        APICloudHttpClient.instance().download(download);
    }

    private void notifyResult(boolean success, String msg, File savedFile, UZModuleContext moduleContext) {
        try {
            // Scanning is done only without scoped storage, because scoped saves go through
            // MediaSaver. Exceptions are swallowed so the callback below always runs.
            if (success && !AppPaths.useScopedStorage()) {
                Uri uri = Uri.fromFile(savedFile);
                scanMedia(moduleContext.getContext(), uri);
            }
        } catch (Exception ignored) {
        }
        JsonBuilder json = new JsonBuilder();
        json.put("status", success);
        json.put("msg", msg);
        moduleContext.success(json.getJson(), true);
    }

    /**
     * Under scoped storage the source file goes straight to MediaSaver, with a mime type taken
     * from its name. Otherwise the source stream is copied to the path from resolveSavePath.
     */
    private void copyLocal(String path, String mime, UZModuleContext moduleContext) {
        File savedFile = null;
        String msg;
        boolean helper;
        if (AppPaths.useScopedStorage()) {
            savedFile = new File(path);
            String mimeType = FileNames.getMimeType(path);
            boolean b2 = MediaSaver.saveMedia(moduleContext.getContext(), path, mimeType);
            if (b2) {
                msg = "success";
            } else {
                msg = "push to system album abort.";
            }
            notifyResult(b2, msg, savedFile, moduleContext);
        } else {
            InputStream is = null;
            FileOutputStream output;
            helper = false;
            // msg holds the target path until it is replaced by the outcome message.
            msg = resolveSavePath(path, mime, moduleContext.getContext());
            try {
                is = IoUtils.openStream(path);
            } catch (Exception e) {
            }

            // Any failure to open the source leaves the stream null and is reported as "file not
            // found".
            if (is == null) {
                msg = "file not found";
            } else {
                try {
                    savedFile = new File(msg);
                    boolean exists = savedFile.exists();
                    // An existing file at the target is overwritten.
                    output = new FileOutputStream(savedFile);
                    IoUtils.copyStream(is, output);
                    IoUtils.closeQuietly((Closeable) is);
                    IoUtils.closeQuietly((Closeable) output);
                    helper = true;
                    msg = "success";
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
            }

            // helper becomes true only after the copy completes without an exception.
            notifyResult(helper, msg, savedFile, moduleContext);
        }
    }

    @Override
    public void run() {
        // Any value starting with "http", including "https", is downloaded.
        if (url.startsWith("http")) {
            downloadHttp(url, subDir, moduleContext);
        } else {
            copyLocal(url, subDir, moduleContext);
        }
    }
}
