/*
 * Turns module paths into source locations for a page rooted at baseUrl. readSource tries the
 * asset, root-list and fallback steps in that order and returns the first non-null answer. The
 * fallback resolves the path against baseUrl through PathUtils. Only when all three return null is
 * the path appended to baseUrl as a Uri and normalized, with the android_asset prefix kept intact.
 */
package com.dorrobex.engine.page;

import android.content.res.AssetManager;
import android.net.Uri;

import com.dorrobex.a.buffer.ModuleSource;
import com.evdavex.io.PathUtils;

import java.net.URI;
import java.util.List;

public class AssetUriResolver implements ModuleSource {

    static final Uri assetRoot;
    private final AssetManager assets;
    private String baseUrl;
    final List<Uri> roots;

    static {
        assetRoot = Uri.parse("file:///android_asset/");
    }


    public AssetUriResolver(AssetManager assets, String baseUrl, List<Uri> roots) {
        super();
        this.assets = assets;
        this.baseUrl = baseUrl;
        this.roots = roots;
    }

    private String resolveFromRoots(String path) {
        return null;
    }

    private String resolveFromAssets(String path) {
        return null;
    }

    private String resolveFallback(String path) {
        return this.resolveAgainstBase(path);
    }

    private String normalizeAssetUri(String path) {
        if (!path.startsWith("file:///android_asset/")) {
            return this.normalizeUri(path).toString();
        }
        return "file:///android_asset/" + this.normalizeUri(path.substring(
                "file:///android_asset/".length(), path.length()));
    }

    private URI normalizeUri(String uri) {
        return URI.create(uri).normalize();
    }

    @Override
    public String getBasePath() {
        return this.baseUrl;
    }

    @Override
    public String readSource(String path) {
        String resolved = this.resolveFromAssets(path);
        if (resolved != null) {
            return resolved;
        }
        resolved = this.resolveFromRoots(path);
        if (resolved != null) {
            return resolved;
        }
        resolved = this.resolveFallback(path);
        if (resolved != null) {
            return resolved;
        }
        return this.normalizeAssetUri(Uri.parse(this.baseUrl).buildUpon().appendEncodedPath(path)
                .build().toString());
    }

    /**
     * Ignores the stored baseUrl and resolves against the base passed in.
     */
    @Override
    public String resolve(String baseUrl, String relativeUrl) {
        return PathUtils.resolve(baseUrl, relativeUrl);
    }

    public String resolveAgainstBase(String relativeUrl) {
        return PathUtils.resolve(this.baseUrl, relativeUrl);
    }

}
