package com.dorrobex.page;

import com.evdavex.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets, named by a file:///android_asset/ address or by its
 * path within the assets.
 */
final class AssetReader {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private AssetReader() {
    }

    static String read(String name) throws IOException {
        String path = name.startsWith(ASSET_PREFIX) ? name.substring(ASSET_PREFIX.length()) : name;
        InputStream in = AppContext.getContext().getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
