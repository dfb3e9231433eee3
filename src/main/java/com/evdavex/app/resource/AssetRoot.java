package com.evdavex.app.resource;

import com.evdavex.AppContext;

import java.io.File;

/**
 * The folder of the app's resources that were updated after install (an updated privacy page,
 * for example), beside the ones shipped in the APK's assets.
 */
public final class AssetRoot {

    private AssetRoot() {
    }

    /** The folder's path, without a trailing separator. */
    public static String getPath() {
        // Resolved on each call under the app's private files folder; the folder is not created
        // here.
        return new File(AppContext.getContext().getFilesDir(), "widget").getAbsolutePath();
    }
}
