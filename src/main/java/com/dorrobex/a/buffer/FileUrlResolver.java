/*
 * Turns a URL into file text: resolveWithFallbacks returns the first non-null answer, ending with
 * the ModuleSource's readSource, and the resolved string is read with IoUtils.
 */
package com.dorrobex.a.buffer;

import android.content.Context;

import com.evdavex.io.IoUtils;

/**
 * Resolves a URL and reads the text of the file it points to
 */
public class FileUrlResolver {

    protected Context context;
    private ModuleSource resolver;

    public FileUrlResolver(Context aContext, ModuleSource aConfig) {
        context = aContext;
        resolver = aConfig;
    }

    private String resolveWithFallbacks(String aUrl) {
        String result = tryResolveLocal(aUrl);
        if (result != null) {
            return result;
        }
        result = tryResolveRemote(aUrl);
        if (result != null) {
            return result;
        }
        return resolver.readSource(aUrl);
    }

    private String tryResolveLocal(String aUrl) {
        return null;
    }

    private String tryResolveRemote(String aUrl) {
        return null;
    }

    /**
     * Returns null for any resolved string without the file: prefix and for any exception thrown
     * while reading, so callers cannot tell a failed read from a non-file URL.
     */
    public String resolve(String aUrl) {
        String url = resolveWithFallbacks(aUrl).toString();
        try {
            if (url.startsWith("file:")) {
                return IoUtils.readText(url);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

}
