/*
 * Loads images into Drawables for a page and reads local text resources. load validates the path,
 * records an ImageRequest in the pending list and then picks a route. A local file is decoded from
 * disk. Any other path is first resolved through the page's ModuleSource, then fetched
 * asynchronously by the shared BitmapFetcher if it is remote, or loaded synchronously if not. Each
 * route ends in ImageRequest.onSuccess or onFailure, which removes the request from pending and
 * calls the DrawableCallback. copyTo hands asset or app-storage paths to FontCache.
 */
package com.dorrobex.engine.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ModuleSource;
import com.dorrobex.engine.error.EngineException;
import com.dorrobex.style.FontCache;
import com.evdavex.AppContext;
import com.evdavex.image.BitmapDecoder;
import com.evdavex.core.image.BitmapFetcher;
import com.evdavex.image.CacheError;
import com.evdavex.image.DecodeOptions;
import com.evdavex.core.image.FetchCallback;
import com.evdavex.image.ImageSource;
import com.evdavex.io.IoUtils;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringUtils;
import com.evdavex.platform.AppPaths;
import com.evdavex.core.resource.ResourceRequest;
import com.evdavex.core.resource.ResourceResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    public interface DrawableCallback {
        void onDrawableReady(Drawable drawable);

        void onDrawableFailed(Drawable drawable);
    }

    private Context context;
    private BitmapFetcher fetcher;
    /**
     * Holds requests still waiting for a result. Each ImageRequest holds this same list and
     * removes itself when it completes.
     */
    private List<Object> pending;
    private ModuleSource resolver;
    /**
     * Ends with a separator, so the substring tests below do not match a sibling directory that
     * shares the prefix, e.g. /data/app against /data/appx.
     */
    private String dataDir;
    private String widgetDir;
    private ModuleContext app;

    public ImageLoader(ModuleContext app) {
        super();
        this.app = app;
        this.resolver = app.getConfig();
        this.context = app.getContext().getApplicationContext();
        this.initialize();
    }

    /**
     * The request is added to pending before any loading starts, so even a synchronous load that
     * finishes at once can find and remove it.
     */
    private ImageRequest createRequest(String key, DrawableCallback callback) {
        Context ctx = this.context;
        Resources resources = ctx.getResources();
        List<Object> requests = this.pending;
        ImageRequest request = new ImageRequest(resources, requests, key, callback);
        this.pending.add(request);
        return request;
    }

    private static void checkSource(DecodeOptions opt) {
        if (StringUtils.isEmpty(opt.path)) {
            throw new IllegalArgumentException("The image path is empty.");
        }
    }

    /**
     * When there is no fetcher, the request stays in pending and the callback is never called.
     */
    private void fetchRemote(DecodeOptions opt, ImageRequest request) {
        if (this.fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
            return;
        }
        this.fetcher.fetch(opt, new FetchCallback() {
            @Override
            public void onGetError(CacheError err) {
                if (request != null) {
                    request.onFailure(err);
                }
            }

            @Override
            public void onGetSuccess(ImageSource image) {
                if (request != null) {
                    request.onSuccess(image);
                }
            }
        });
    }

    private static String defaultCacheDir() {
        return AppPaths.getCacheDir();
    }

    /**
     * A successful load through the app's resource handler is used first. Otherwise, including
     * when the handler returns null, the file is read directly with IoUtils.
     */
    public static String readLocalText(String path) {
        ResourceRequest resourceRequest = new ResourceRequest(path);
        ResourceResult result = AppContext.getInstance().getHandler().load(resourceRequest);
        if (result != null && result.isSuccess()) {
            return result.getContent();
        }
        return IoUtils.readText(path);
    }

    /**
     * The remote check runs after resolution, so a relative path that resolves to an http URL is
     * also refused with EngineException.
     */
    public final String loadLocalText(String path) {
        String realpath = this.resolvePath(path);
        if (ImageLoader.isRemoteUrl(realpath)) {
            throw new EngineException("loadCode Do not support http res for " + realpath);
        }
        return ImageLoader.readLocalText(realpath);
    }

    /**
     * Sets opt.async to false on the caller's options, and reports a null source as a failure with
     * no error attached.
     */
    private void fetchSync(DecodeOptions opt, ImageRequest request) {
        if (this.fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
            return;
        }
        if (request != null) {
            opt.async = false;
            ImageSource source = BitmapFetcher.loadSync(opt);
            if (source != null) {
                request.onSuccess(source);
            } else {
                request.onFailure(null);
            }
        }
    }

    public static boolean isRemoteUrl(String path) {
        return PathUtils.isHttpUrl(path);
    }

    private void initialize() {
        this.pending = new ArrayList<>();
        this.fetcher = BitmapFetcher.getInstance();
        this.dataDir = this.context.getApplicationInfo().dataDir + File.separator;
        this.widgetDir = this.dataDir + "widget" + File.separator;
    }

    private void loadFromDisk(DecodeOptions options, ImageRequest request) {
        String path = options.path;
        if (request != null) {
            ImageSource source = BitmapDecoder.decodeFile(path);
            if (source != null) {
                request.onSuccess(source);
                return;
            }
            request.onFailure(null);
        }
    }

    /**
     * Absolute URLs pass through unchanged; any other path goes to ModuleSource.readSource.
     */
    private String resolvePath(String path) {
        if (PathUtils.isAbsoluteUrl(path)) {
            return path;
        }
        return this.resolver.readSource(path);
    }

    public void release() {
    }

    private boolean isCachedPath(String path) {
        return PathUtils.isCachePath(path) || this.isInWidgetDir(path);
    }

    /**
     * A plain substring test, so the widget directory may appear anywhere in the path.
     */
    private boolean isInWidgetDir(String path) {
        boolean inWidgetDir;
        if ((path != null) && path.indexOf(this.widgetDir) >= 0) {
            inWidgetDir = true;
        } else {
            inWidgetDir = false;
        }
        return inWidgetDir;
    }

    /**
     * checkSource throws IllegalArgumentException for an empty path before any request is
     * recorded. On the non-local branch opt.path is overwritten with the resolved path, so
     * afterwards the caller's options hold the resolved value while the request key keeps the
     * original path.
     */
    public void load(DecodeOptions opt, DrawableCallback callback) {
        ImageLoader.checkSource(opt);
        ImageRequest request = this.createRequest(opt.path, callback);
        if (opt.isLocalFile()) {
            this.loadFromDisk(opt, request);
        } else {
            opt.path = this.resolvePath(opt.path);
            if (opt.isRemote()) {
                this.fetchRemote(opt, request);
            } else if (this.isCachedPath(opt.path) || true) {
                this.fetchSync(opt, request);
            }
        }
    }

    /**
     * Paths that are neither asset URIs nor under a known local root are ignored without error.
     */
    public final void copyTo(String path, String dstPath) {
        if (path.startsWith("file:///android_asset/")) {
            String assetPath = path.substring("file:///android_asset/".length());
            FontCache.loadAsset(context, assetPath, dstPath);
        } else if (this.isLocalPath(path)) {
            Uri uri = Uri.parse(path);
            FontCache.loadFromFile(uri.getPath(), dstPath);
        }
    }

    public final boolean isLocalPath(String path) {
        return this.indexOfLocalRoot(path) >= 0;
    }

    // Position of the first known local storage root within the path, or -1.
    public final int indexOfLocalRoot(String path) {
        if (StringUtils.isEmpty(path)) {
            return -1;
        }
        // Roots are tried in order: cache dir, data dir, then /storage/. The first root found wins
        // even when a later root starts earlier in the path. An empty cache dir is skipped because
        // an empty string is found in every path.
        String cacheDir = ImageLoader.defaultCacheDir();
        if (!StringUtils.isEmpty(cacheDir)) {
            int cacheIndex = path.indexOf(cacheDir);
            if (cacheIndex >= 0) {
                return cacheIndex;
            }
        }
        int index = path.indexOf(this.dataDir);
        if (index >= 0) {
            return index;
        }
        index = path.indexOf("/storage/");
        return index >= 0 ? index : -1;
    }

}
