/*
 * Loads images either on the calling thread or on a pool of three worker threads, with
 * asynchronous answers posted back to the main thread. Each load first tries the in-memory bitmap
 * cache under ImageCache.keyOf(options). On a miss, a remote URL goes through the disk cache and
 * is downloaded when it isn't found there, while a local path is read directly. The bytes become a
 * Movie for an animated GIF, otherwise a Bitmap. Failures travel as LoadError carrying a
 * CacheError to onGetError, or become null in loadSync.
 */
package com.evdavex.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.AppContext;
import com.evdavex.image.BitmapDecoder;
import com.evdavex.image.BitmapUtils;
import com.evdavex.image.CacheEntry;
import com.evdavex.image.CacheError;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.ImageCache;
import com.evdavex.image.ImageSource;
import com.evdavex.image.icons.IconCache;
import com.evdavex.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs, files, the APK's assets and content URIs. Downloads are kept in
 * the image disk cache (ImageCache), decoded bitmaps in IconCache. DecodeOptions.cachePolicy:
 * 1 cache else network, 2 always network, 3 cache only.
 */
public class BitmapFetcher {
    /**
     * Any other policy value, such as 1, reads the cache first and falls back to the network.
     */
    private static final int NO_CACHE = 2;
    private static final int CACHE_ONLY = 3;
    /**
     * Created lazily, so every caller shares one fetcher and one worker pool.
     */
    private static BitmapFetcher instance;
    /**
     * At most three loads run at once and later fetches wait in the queue; daemon threads don't
     * keep the process alive on their own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "BitmapFetcher");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper so that asynchronous answers reach callbacks on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BitmapFetcher getInstance() {
        if (instance == null) {
            instance = new BitmapFetcher();
        }
        return instance;
    }

    /**
     * Answers on the calling thread when options.async is false, otherwise loads on a worker and
     * answers on the main thread.
     */
    public void fetch(DecodeOptions options, FetchCallback callback) {
        // The callback runs before fetch returns, so a caller on the main thread waits through any
        // download.
        if (!options.async) {
            answer(options, callback);
            return;
        }
        executor.execute(() -> {
            ImageSource source = null;
            CacheError error = null;
            try {
                source = load(options);
            } catch (LoadError e) {
                error = e.error;
            }
            // source and error are reassigned in the try block, so they are copied to final locals
            // that the posted lambda can capture.
            final ImageSource result = source;
            final CacheError failure = error;
            // Only one callback runs, because load either returns a non-null source or throws.
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onGetSuccess(result);
                } else {
                    callback.onGetError(failure);
                }
            });
        });
    }

    private void answer(DecodeOptions options, FetchCallback callback) {
        ImageSource source;
        try {
            source = load(options);
        } catch (LoadError e) {
            callback.onGetError(e.error);
            return;
        }
        callback.onGetSuccess(source);
    }

    /**
     * Loads on the calling thread; null when the image can't be had.
     */
    public static ImageSource loadSync(DecodeOptions options) {
        // The error is dropped here, so the caller can't tell a cache miss from a failed download
        // or decode.
        try {
            return getInstance().load(options);
        } catch (LoadError e) {
            return null;
        }
    }

    private ImageSource load(DecodeOptions options) throws LoadError {
        // NO_CACHE skips both the memory cache and the disk cache lookup, but the fresh download
        // is still entered in the disk cache.
        boolean cached = options.cachePolicy != NO_CACHE;
        // Animated requests skip the memory cache, which holds only bitmaps. For example, useCache
        // true, policy 1 and animate false give true, while policy 2 gives false.
        boolean memory = options.useCache && cached && !options.animate;
        String key = ImageCache.keyOf(options);
        if (memory) {
            Bitmap bitmap = IconCache.getInstance().get(key);
            // A recycled bitmap can't be drawn, so it counts as a miss and the image is loaded
            // again.
            if (bitmap != null && !bitmap.isRecycled()) {
                return new ImageSource(bitmap);
            }
        }
        ImageSource source;
        if (options.isRemote()) {
            File file = cachedFile(options, cached);
            // An animated remote GIF is handed over as its file without reading the bytes;
            // anything else is read whole and decoded.
            source = options.animate && BitmapDecoder.isGif(file) ? new ImageSource(file)
                    : decode(IoUtils.readBytes(file.getAbsolutePath()), options);
        } else {
            source = decode(IoUtils.readBytes(options.path), options);
        }
        if (memory && source.getBitmap() != null) {
            IconCache.getInstance().put(key, source.getBitmap());
        }
        return source;
    }

    /**
     * The downloaded file of a remote image: the cached one unless the policy skips the cache, else
     * a new download, which is entered in the disk cache.
     */
    private static File cachedFile(DecodeOptions options, boolean cached) throws LoadError {
        Context context = AppContext.getContext();
        if (context == null) {
            throw new LoadError(9, "no context for the image cache");
        }
        ImageCache.DiskCache disk = ImageCache.getDiskCache(context);
        // When the policy skips the cache, there is no lookup and the file is downloaded again.
        CacheEntry entry = cached ? disk.get(options.path) : null;
        // An entry whose file has been deleted counts as a miss.
        if (entry != null && entry.fileExists()) {
            return new File(entry.filePath);
        }
        // A cache-only request fails here instead of going to the network.
        if (options.cachePolicy == CACHE_ONLY) {
            throw new LoadError(9, "not in cache: " + options.path);
        }
        // The target path comes from the URL, so a download made under NO_CACHE lands on the same
        // file that a later cached lookup returns.
        File file = new File(disk.keyToPath(options.path));
        download(options.path, file, options.createTemp);
        entry = new CacheEntry();
        entry.key = options.path;
        entry.filePath = file.getAbsolutePath();
        entry.lastModified = file.lastModified();
        disk.put(options.path, entry);
        return file;
    }

    private static ImageSource decode(byte[] data, DecodeOptions options) throws LoadError {
        if (data == null) {
            throw new LoadError(9, "can not read " + options.path);
        }
        // A GIF that gives no Movie, or one with zero duration, falls through to the still-bitmap
        // decode.
        if (options.animate && BitmapDecoder.isGif(data)) {
            Movie movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie != null && movie.duration() > 0) {
                return new ImageSource(movie);
            }
        }
        Bitmap bitmap = BitmapUtils.decodeWithOptions(data, options);
        if (bitmap == null) {
            throw new LoadError(11, "can not decode " + options.path);
        }
        return new ImageSource(bitmap);
    }

    /**
     * Writes the body to a ".tmp" file renamed into place when complete (createTemp), or straight
     * to the cache file.
     */
    private static void download(String url, File file, boolean createTemp) throws LoadError {
        HttpURLConnection connection = null;
        // With createTemp, the cache file only appears under its final name once the body is
        // complete.
        File target = createTemp ? new File(file.getPath() + ".tmp") : file;
        try {
            // The cache folder is created first, because FileOutputStream fails when the parent
            // directory is missing.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Refused authorization gets its own code: 403 gives 6, while 404 or 500 give 4.
            if (code == 401 || code == 403) {
                throw new LoadError(6, "HTTP " + code + " " + url);
            }
            if (code >= 400) {
                throw new LoadError(4, "HTTP " + code + " " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                IoUtils.copyStream(in, out);
            }
            if (createTemp && !target.renameTo(file)) {
                throw new LoadError(9, "can not write " + file);
            }
        } catch (SocketTimeoutException e) {
            throw new LoadError(5, e.toString());
        } catch (UnknownHostException | ConnectException e) {
            throw new LoadError(2, e.toString());
        } catch (IOException e) {
            throw new LoadError(1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the .tmp file is gone and delete does nothing; after a
            // failure it removes the partial download.
            if (createTemp) {
                target.delete();
            }
        }
    }

    /**
     * A checked exception, so load and its helpers can stop at any depth with the CacheError that
     * the callbacks expect.
     */
    private static class LoadError extends Exception {
        final CacheError error;

        LoadError(int code, String message) {
            super(message);
            this.error = CacheError.of(code, message);
        }
    }
}
