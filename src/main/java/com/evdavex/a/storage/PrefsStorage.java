/*
 * Stores typed values in one private SharedPreferences file as strings, tagging numbers with "[N]"
 * and booleans with "[B]" so that getValue can restore their type. A lazily created singleton
 * holds one Editor for all writes, and each put or remove applies that Editor at once.
 */
package com.evdavex.a.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.AppRuntime;

public class PrefsStorage {

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private static PrefsStorage mStorage;

    private PrefsStorage(Context context) {
        this.mPreferences = context.getSharedPreferences("UzSimpleStorage", Context.MODE_PRIVATE);
        this.mPrefEditor = mPreferences.edit();
    }

    public static PrefsStorage getInstance() {
        if (null == mStorage) {
            mStorage = new PrefsStorage(AppRuntime.getInstance().getContext());
        }
        return mStorage;
    }

    private void applyEdits() {
        this.mPrefEditor.apply();
    }


    public final Object getValue(String key) {
        // A missing key reads as "", not null.
        Object result = "";
        String val = this.mPreferences.getString(key, "");
        if (!StringUtils.isEmpty(val)) {
            try {
                // Numbers come back as Double whatever type went in: putValue(k, 3) stores "[N]3",
                // and getValue(k) returns 3.0. Tagged text that fails to parse, such as "[N]abc",
                // is returned raw from the catch. Boolean.parseBoolean does not throw, so any
                // "[B]" text other than "true" reads as false.
                if (val.startsWith("[N]")) {
                    result = Double.parseDouble(val.substring(3));
                } else if (val.startsWith("[B]")) {
                    result = Boolean.parseBoolean(val.substring(3));
                } else {
                    result = val;
                }
            } catch (Exception e) {
                result = val;
            }
        }
        return result;
    }


    public final void putValue(String key, Object value) {
        if (null == value) {
            removeValue(key);
            return;
        }
        String valStr;
        if (value instanceof Number) {
            // Any Number subclass, such as Integer or Long, is stored through its toString, so the
            // type is not kept, only the text.
            valStr = "[N]" + value;
        } else if (value instanceof Boolean) {
            valStr = "[B]" + value;
        } else {
            valStr = value.toString();
        }
        this.mPrefEditor.putString(key, valStr);
        this.applyEdits();
    }


    public final void removeValue(String key) {
        remove(key);
    }

    public void remove(String key) {
        this.mPrefEditor.remove(key);
        this.applyEdits();
    }

}
