/*
 * Turns the service's JSON answers into UpdateData and UpdateItem objects, filling in defaults for
 * anything left out, so a missing key never raises an exception.
 */
package com.evdavex.mam.model;

import com.evdavex.mam.event.UpdateData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the service's answers: a version check's {update, force, version, source, notes}, and an
 * incremental check's list of {incNo, url, size, small}.
 */
public final class UpdateParser {

    private UpdateParser() {
    }

    public static UpdateData parseUpdateData(JSONObject data) {
        UpdateData result = new UpdateData();
        // A null answer gives an UpdateData with update and force false and every string null.
        if (data != null) {
            result.update = data.optBoolean("update");
            result.force = data.optBoolean("force");
            result.version = data.optString("version", null);
            result.source = data.optString("source", null);
            result.notes = data.optString("notes", null);
        }
        return result;
    }

    public static List<UpdateItem> parseUpdateItems(JSONArray array) {
        List<UpdateItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            UpdateItem item = new UpdateItem();
            item.incNo = json.optInt("incNo");
            item.url = json.optString("url", null);
            item.size = json.optLong("size");
            // Missing fields become 0 or null, but a missing small flag counts as true, so
            // isAllSmall treats such an item as small. Entries that are not objects are skipped,
            // and a null array gives an empty list.
            item.small = json.optBoolean("small", true);
            items.add(item);
        }
        return items;
    }
}
