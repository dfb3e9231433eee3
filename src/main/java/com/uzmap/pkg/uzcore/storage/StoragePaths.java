/*
 * Works out the root folder for app files and builds per-app subfolder paths beneath it, creating
 * each folder on demand. initPaths uses external storage when mounted and saves that root in
 * preferences. When storage is not mounted, it uses the last saved root and the internal files
 * directory instead. It also records the volume root of every external files directory for
 * indexOfRoot. If storage permission is missing, it registers for permission results and reruns
 * initPaths when a special permission is granted, so the paths can change after construction.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.evdavex.storage.StorageStatus;
import com.evdavex.io.StringUtils;
import com.evdavex.permission.PermissionCallback;
import com.evdavex.permission.PermissionManager;
import com.evdavex.platform.AppPaths;

import java.io.File;
import java.util.List;

public class StoragePaths implements PermissionCallback {

    /**
     * Used as the subfolder of the root when no app folder is given.
     */
    private static String folderName = "UZMap/";

    /**
     * With scoped storage or unavailable storage, the app-specific "fslegacy" directory is used,
     * with a trailing separator. Otherwise the result is AppPaths' external root.
     */
    public static String getDefaultRoot(Context context) {

        final boolean helper;

        if (AppPaths.useScopedStorage() || !StorageStatus.isAvailable()) {
            helper = true;
        } else {
            helper = false;
        }

        if (helper) {
            return context.getExternalFilesDir("fslegacy").getAbsolutePath() + File.separator;
        }
        return AppPaths.getExternalRoot();
    }

    /**
     * apply writes the value asynchronously.
     */
    private static void saveLastStorage(Context context, String path) {
        final SharedPreferences prefs = PreferencesUtil.getDefaultPrefs(context);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("last_ext_storage", path);
        edit.apply();
    }

    private String appFolder;
    private Context context;
    private String externalPath;
    private boolean dirCreated;

    private String[] roots;

    private String mainPath;

    public StoragePaths(Context context, String folder) {
        this.context = context.getApplicationContext();
        appFolder = folder;
        initPaths(this.context);
    }

    private void initPaths(Context context) {
        if (isMounted(context)) {
            externalPath = getDefaultRoot(context);
            // FileSystem2 passes an app folder ending with a separator, and the default "UZMap/"
            // ends with one too, so the subfolder getters can append names directly.
            mainPath = externalPath + (appFolder == null ? folderName : appFolder);
            saveLastStorage(context, externalPath);
        } else {
            // When not mounted, externalPath keeps the last saved root or an empty string, and
            // mainPath becomes the internal files directory.
            externalPath = loadLastStorage(context);
            externalPath = externalPath == null ? "" : externalPath;
            File files = context.getFilesDir();
            if (files != null) {
                mainPath = files.getAbsolutePath() + File.separator;
            } else {
                mainPath = getDefaultRoot(context);
            }
        }
        // Reset so the next getRootPath creates the folder and its marker for a mainPath that may
        // have changed.
        dirCreated = false;

        // Each external files directory is cut at "Android/" to get its volume root. Example:
        // "/storage/emulated/0/Android/data/p/files" gives "/storage/emulated/0/". A null entry
        // leaves a null slot, which indexOfRoot skips.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            roots = new String[dirs.length];
            for (int i = 0; i < dirs.length; i++) {
                File dir = dirs[i];
                if (dir == null) {
                    continue;
                }
                String absolutePath = dir.getAbsolutePath();
                int androidIndex = absolutePath.indexOf("Android/");
                if (androidIndex > 0) {
                    absolutePath = absolutePath.substring(0, androidIndex);
                }
                roots[i] = absolutePath;
            }
        }

                if (!PermissionManager.hasStoragePermission(context)) {
            PermissionManager.getInstance().addListener(this);
        }
    }

    private static String loadLastStorage(Context context) {
        SharedPreferences prefs = PreferencesUtil.getDefaultPrefs(context);
        return prefs.getString("last_ext_storage", null);
    }

    private static boolean isMounted(Context context) {

        final String state = AppPaths.getStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            return true;

        }

        return false;
    }

    /**
     * Creates the folder and an empty ".nomedia" marker so that media scanners skip its contents.
     * The marker name is appended directly, so the path must end with a separator. Errors are
     * ignored.
     */
    private void ensureDir(String path) {
        final boolean helper;
        if (StringUtils.isEmpty(path)) {
            helper = false;
        } else {
            helper = true;
        }
        if (!helper) {
            return;
        }
        try {

            final File main = new File(path);
            final boolean exists = main.exists();
            if (!exists) {
                main.mkdirs();
            }

            final String filePath = path + ".nomedia";
            final File file = new File(filePath);
            final boolean exists2 = file.exists();
            if (!exists2) {
                file.createNewFile();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * When the roots array exists, only it is checked and externalPath is ignored, even if every
     * entry is null. Returns the position of the first matching root, or -1.
     */
    public int indexOfRoot(String path) {
        if (roots != null) {
            for (String root : roots) {
                if (!StringUtils.isEmpty(root)) {
                    int idx = path.indexOf(root);
                    if (idx >= 0) {
                        return idx;
                    }
                }
            }
            return -1;
        }
        if (!StringUtils.isEmpty(externalPath)) {
            return path.indexOf(externalPath);
        }
        return -1;
    }

    /**
     * The first call creates mainPath and its marker; later calls return the path without touching
     * the disk.
     */
    public final String getRootPath() {
        if (!dirCreated) {
            ensureDir(mainPath);
            dirCreated = true;
        }
        return mainPath;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
                // Reinitialises at most once per callback, on the first special permission in the
                // list.
                for (String name : permissions) {
            if (PermissionManager.isSpecialPermissionName(name)) {
                initPaths(context);
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {}

    public final String getWgtPath() {
        String path = getRootPath() + "wgt/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * With an app folder, all app ids share the root. Without one, each id gets its own subfolder,
     * so id "A1" gives root + "A1/". The returned path is absolute and ends with a separator.
     */
    public final String getAppPath(String appId) {
        String path = getRootPath() + (appFolder != null ? "" : appId + File.separator);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Each subfolder getter builds on getAppPath, so calling one also creates the app folder.
     */
    public final String getCachePath(String appId) {
        String path = getAppPath(appId) + "cache/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getMediaPath(String appId) {
        String path = getAppPath(appId) + "media/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getDownloadPath(String appId) {
        String path = getAppPath(appId) + "download/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getPicturePath(String appId) {
        String path = getAppPath(appId) + "picture/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }
}
