package com.evdavex.platform;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.evdavex.AppContext;
import com.evdavex.io.IoUtils;

import java.io.File;

/**
 * Where the app keeps and saves files: its cache, the shared storage root, and the folders that
 * media and downloads go to with and without scoped storage.
 */
public final class AppPaths {
    /**
     * The shared folder that saved photos and videos go under, relative to the storage root.
     */
    public static String mediaRoot = Environment.DIRECTORY_DCIM;

    private AppPaths() {
    }

    /**
     * One of the Environment.MEDIA_* strings.
     */
    public static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    public static File getRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The shared storage root with a trailing separator.
     */
    public static String getExternalRoot() {
        // For example "/storage/emulated/0/", ready to have a relative path appended.
        return getRootDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The app's cache directory with a trailing separator, so a file name can be appended.
     */
    public static String getCachePath(Context context) {
        return IoUtils.getCacheDirectory(context);
    }

    /**
     * getCachePath for the process context; null before AppContext is initialized.
     */
    public static String getCacheDir() {
        Context context = AppContext.getContext();
        return context == null ? null : getCachePath(context);
    }

    /**
     * From Android 10 on, unless the app still runs with legacy storage, files can't be written to
     * the shared folders directly and media go through MediaStore.
     */
    public static boolean useScopedStorage() {
        // The short-circuit matters: isExternalStorageLegacy exists only from Q, so it is never
        // called on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /**
     * The app's own download folder (trailing separator), where a file waits before it is copied
     * into the shared album.
     */
    public static String getScopedSaveDir(Context context) {
        // Null when shared storage is unavailable; the app's internal files folder is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // The folder may already exist; the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The shared folder (trailing separator) for a file of this MIME type: the camera folder for
     * images and videos, music for audio, downloads for the rest.
     */
    public static String getPublicDir(String mime) {
        // A null MIME type falls through to the downloads folder.
        String type = mime == null ? "" : mime;
        File dir;
        if (type.startsWith("image/") || type.startsWith("video/")) {
            // Built from mediaRoot rather than the public-directory lookup, so changing mediaRoot
            // moves where images and videos go; for example "image/png" gives <root>/DCIM/Camera/.
            dir = new File(getRootDirectory(), mediaRoot + File.separator + "Camera");
        } else if (type.startsWith("audio/")) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        } else {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // Created on demand so the first save into it does not fail on a missing folder.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The file name to save under in a save folder: the given one, or when it is empty a new
     * "media_<time>.bin" whose extension the downloader replaces from the Content-Type.
     */
    public static String getScopedDir(String name) {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return "media_" + System.currentTimeMillis() + ".bin";
    }
}
