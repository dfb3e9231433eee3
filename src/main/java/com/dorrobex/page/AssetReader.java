package com.dorrobex.page;

import com.evdavex.io.IoUtils;

import java.io.IOException;

/**
 * Reads a text file from the app's assets, named by its file:///android_asset/ address.
 */
final class AssetReader {

    private AssetReader() {
    }

    static String read(String name) throws IOException {
        return IoUtils.readTextFile(name, "UTF-8");
    }
}
