/*
 * Tests names against a fixed array, either for plain membership or together with the names a
 * ScriptObject has listeners for.
 */
package com.dorrobex.filter;

import com.dorrobex.a.buffer.ScriptObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks names against a fixed list of names.
 */
public class NameFilter {

    private String[] names;

    public NameFilter(String[] aNames) {
        names = aNames;
    }

    private List<String> namesWithListeners(ScriptObject aScriptObject) {
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            if (aScriptObject.hasListener(name)) {
                result.add(name);
            }
        }
        return result;
    }

    public boolean contains(String aName) {
        for (String name : names) {
            if (name.equals(aName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns aSetting for a listed name and false otherwise, so with aSetting false the result is
     * always false.
     */
    public boolean matches(String aName, boolean aSetting) {
        for (String name : names) {
            if (name.equals(aName)) {
                return aSetting;
            }
        }
        return false;
    }

    /**
     * True only when aSetting is false and aName is the only listed name the object listens to;
     * e.g. names {tap, swipe} with an object listening to tap only and aName tap give true, while
     * a swipe listener as well, or aSetting true, gives false.
     */
    public boolean matchesExclusively(String aName, boolean aSetting, ScriptObject aScriptObject) {
        List<String> matchedListeners = namesWithListeners(aScriptObject);
        for (int i = 0; i < matchedListeners.size(); i++) {
            if (!aName.equals(matchedListeners.get(i)) || aSetting) {
                return false;
            }
        }
        return !matchedListeners.isEmpty() && !matches(aName, aSetting);
    }

}
