/*
 * Process-wide holder of the app's storage locations. Per-app cache, download, media and picture
 * folders come from a StoragePaths built with the app source folder. The workspace root, box and
 * cache paths are computed once in init. getInstance needs AppContext to return a context, and the
 * first call fixes the source folder: a separator is appended, and an empty value becomes null.
 * indexOfPath checks a path against known roots in a fixed order, and isInStorage is built on it.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.util.Log;

import com.evdavex.AppContext;
import com.evdavex.io.IoUtils;
import com.evdavex.io.StringUtils;
import com.evdavex.log.Logger;
import com.uzmap.pkg.uzapp.UzAppInfo;
import com.uzmap.pkg.uzcore.WorkspaceInfo;

import java.io.File;

public class FileSystem2 {

        private static FileSystem2 instance;
    /**
     * Throws RuntimeException while AppContext has no context. The first successful call fixes the
     * folder for the rest of the process.
     */
    public static final FileSystem2 getInstance() {
        FileSystem2 fs;
        if (instance == null) {

            Context ctx = AppContext.getContext();

            if (ctx == null) {

                throw new RuntimeException("APP FileSystem not initialize!");

            }

            String folder = UzAppInfo.getSourcePath();
            final boolean helper;
            // An empty source path becomes null, so StoragePaths falls back to its default folder
            // name.
            if (StringUtils.isEmpty(folder)) {
                helper = false;
            } else {
                helper = true;
            }
            if (helper) {
                if (!folder.endsWith(File.separator))
                    folder += File.separator;
            } else {
                folder = null;
            }

            instance = new FileSystem2(ctx, folder);
        }
        fs = instance;
        return fs;
    }

    /**
     * A sinceTime above zero deletes only files older than that time; otherwise the four folders
     * are removed whole. The path getters create missing folders, so each folder exists before
     * deletion.
     */
    public void clearCache(String appId, long sinceTime) {
        File f = new File(getCachePath(appId));
        File d = new File(getDownloadPath(appId));
        File media = new File(getMediaPath(appId));
        File pic = new File(getPicturePath(appId));
        if (sinceTime > 0L) {
            IoUtils.deleteOlderThan(f, sinceTime);
            IoUtils.deleteOlderThan(d, sinceTime);
            IoUtils.deleteOlderThan(media, sinceTime);
            IoUtils.deleteOlderThan(pic, sinceTime);
        } else {
            IoUtils.deleteRecursively(f);
            IoUtils.deleteRecursively(d);
            IoUtils.deleteRecursively(media);
            IoUtils.deleteRecursively(pic);
        }
    }

    public static String getStorageRoot(Context context) {
        return StoragePaths.getDefaultRoot(context);
    }

    private String appRootPath;
    private String boxPath;
    private String dataCachePath;
    private String externalCachePath;
    private String packageName;

    private StoragePaths pathManager;

    private Context appContext;


    private void init(Context ctx, String appFolder) {

        appContext = ctx.getApplicationContext();
        packageName = appContext.getPackageName();

        pathManager = new StoragePaths(appContext, appFolder);
        String rootDir = WorkspaceInfo.getInstance().getRootDir();
        appRootPath = rootDir + File.separator;
        boxPath = appRootPath + "box" + File.separator;

        // When getExternalCacheDir returns null, the internal cache is used. Both derived cache
        // paths end with a separator.
        File cache = ctx.getExternalCacheDir();
        if (cache == null) {
            Logger.log(Log.WARN, "FileSystem getExternalCacheDir is null.");
            cache = ctx.getCacheDir();
        }

        externalCachePath = cache.getAbsolutePath() + File.separator;
        dataCachePath = externalCachePath + "datacache" + File.separator;
    }

    private FileSystem2(Context ctx, String appFolder) {

        init(ctx, appFolder);

    }

    public final String getAppPath(String p) {
        return pathManager.getAppPath(p);
    }

    /**
     * The path getters create any missing folder, so measuring also creates the four folders.
     */
    public final long getCacheSize(String appId) {
        long size = 0L;

        size += IoUtils.getDirectorySize(new File(getCachePath(appId)));
        size += IoUtils.getDirectorySize(new File(getDownloadPath(appId)));
        size += IoUtils.getDirectorySize(new File(getMediaPath(appId)));
        size += IoUtils.getDirectorySize(new File(getPicturePath(appId)));
        return size;
    }

    public final String getWgtPath() {
        return pathManager.getWgtPath();
    }

    public final String getCachePath(String appId) {
        return pathManager.getCachePath(appId);
    }

    public final String getBoxPath() {
        return boxPath;
    }

    public final String getMediaPath(String appId) {
        return pathManager.getMediaPath(appId);
    }

    public final String getDataCachePath() {
        return dataCachePath;
    }

    public final String getDownloadPath(String appId) {
        return pathManager.getDownloadPath(appId);
    }

    public final String getExternalCachePath() {
        return externalCachePath;
    }

    public final String getPicturePath(String appId) {
        return pathManager.getPicturePath(appId);
    }

    /**
     * Returns where the first recognised root starts in the path. The checks run in this order:
     * the StoragePaths roots, the workspace root, "/storage/emulated/", then the package name. An
     * empty path or no match gives -1. Example: "/storage/emulated/0/x" matching only the third
     * check returns 0.
     */
    public final int indexOfPath(String path) {

        if (StringUtils.isEmpty(path)) {
            return -1;
        }

        int pathIdx = pathManager.indexOfRoot(path);
        if (pathIdx >= 0) {
            return pathIdx;
        }

        pathIdx = path.indexOf(appRootPath);
        if (pathIdx >= 0) {
            return pathIdx;
        }

        pathIdx = path.indexOf("/storage/emulated/");
        if (pathIdx >= 0) {
            return pathIdx;
        }

        return path.indexOf(packageName);
    }

    /**
     * True for any path in which indexOfPath finds a root.
     */
    public final boolean isInStorage(String path) {
        int idx = indexOfPath(path);

        boolean nonNeg = idx >= 0;

        return nonNeg;
    }
}
