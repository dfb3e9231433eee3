/*
 * Records in a private SharedPreferences file which permission names were denied before, so a
 * later request can tell a repeat denial from a first one. The preferences and one shared editor
 * are opened lazily on first use. markDenied writes a true flag for each name, removeDenied drops
 * one name, and hasDenied asks whether any name in a list has an entry. Writes go through apply,
 * so they are saved in the background.
 */
package com.evdavex.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.AppContext;

import java.util.Iterator;
import java.util.List;

final class DeniedPermissionStore {
    private static DeniedPermissionStore instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private DeniedPermissionStore() {
    }

    public static DeniedPermissionStore getInstance() {
        if (instance == null) {
            instance = new DeniedPermissionStore();
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            this.init();
        }
        return editor;
    }
    
    
    private void applyChanges() {
        getEditor().apply();
    }

    private SharedPreferences getPreferences() {
        if(prefs == null) {
            init();
        }
        return this.prefs;
    }
     
    /**
     * Both fields are set together, so whichever getter runs first opens the file and the editor
     * for both.
     */
    private void init() {
        this.prefs = AppContext.getContext().getSharedPreferences("permissions_denied", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }


    public void removeDenied(String description) {
        getEditor().remove(description);
        applyChanges();
    }



    /**
     * An empty list still calls apply, which writes nothing.
     */
    public void markDenied(List<String> deniedPermissions) {
        SharedPreferences.Editor editor = getEditor();
        Iterator<String> iterator = deniedPermissions.iterator();
        while (iterator.hasNext()) {
            String nextPermission = iterator.next();
            editor.putBoolean(nextPermission, true);
        }
        applyChanges();
    }

    public boolean hasDenied(List<String> description) {
        SharedPreferences prefs = this.getPreferences();
        Iterator<String> iterator = description.iterator();
        while (iterator.hasNext()) {
            // Only the presence of the key counts; the stored boolean is never read. An empty list
            // returns false.
            if (prefs.contains(iterator.next())) {
                return true;
            }
        }
        return false;
    }

}
