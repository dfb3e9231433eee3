package com.evdavex.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.AppContext;
import com.evdavex.image.BitmapDecoder;
import com.evdavex.image.CacheError;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.ImageSource;
import com.evdavex.image.icons.IconCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs, files, the APK's assets and content URIs. Downloads are kept
 * in the cache folder's "image" directory under a digest of their URL, decoded bitmaps in
 * IconCache. DecodeOptions.cachePolicy: 1 cache else network, 2 always network, 3 cache only.
 */
public class BitmapFetcher {
    private static final int NO_CACHE = 2;
    private static final int CACHE_ONLY = 3;
    private static BitmapFetcher instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "BitmapFetcher");
        thread.setDaemon(true);
        return thread;
    });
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
            final ImageSource result = source;
            final CacheError failure = error;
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
        try {
            return getInstance().load(options);
        } catch (LoadError e) {
            return null;
        }
    }

    private ImageSource load(DecodeOptions options) throws LoadError {
        boolean cached = options.cachePolicy != NO_CACHE;
        String key = options.width + "x" + options.height + (options.animate ? "a:" : ":") + options.path;
        if (options.useCache && cached) {
            Bitmap bitmap = IconCache.getInstance().get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                return new ImageSource(bitmap);
            }
        }
        ImageSource source;
        if (options.isRemote()) {
            File file = cacheFile(options.path);
            if (!(cached && file.isFile())) {
                if (options.cachePolicy == CACHE_ONLY) {
                    throw new LoadError(9, "not in cache: " + options.path);
                }
                download(options.path, file, options.createTemp);
            }
            source = options.animate && BitmapDecoder.isGif(file) ? new ImageSource(file) : decode(readFile(file), options);
        } else {
            source = decode(readLocal(options.path), options);
        }
        if (options.useCache && cached && source.getBitmap() != null) {
            IconCache.getInstance().put(key, source.getBitmap());
        }
        return source;
    }

    private static ImageSource decode(byte[] data, DecodeOptions options) throws LoadError {
        if (options.animate && BitmapDecoder.isGif(data)) {
            Movie movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie != null && movie.duration() > 0) {
                return new ImageSource(movie);
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.config;
        if (options.width > 0 || options.height > 0) {
            // Sample down by powers of two while the image stays at least the requested size.
            decode.inJustDecodeBounds = true;
            BitmapDecoder.decode(data, decode);
            decode.inJustDecodeBounds = false;
            decode.inSampleSize = 1;
            while ((options.width <= 0 || decode.outWidth / (decode.inSampleSize * 2) >= options.width)
                    && (options.height <= 0 || decode.outHeight / (decode.inSampleSize * 2) >= options.height)
                    && decode.inSampleSize < 64) {
                decode.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapDecoder.decode(data, decode);
        if (bitmap == null) {
            throw new LoadError(11, "can not decode " + options.path);
        }
        return new ImageSource(bitmap);
    }

    private static File cacheFile(String url) throws LoadError {
        Context context = AppContext.getContext();
        if (context == null) {
            throw new LoadError(9, "no context for the image cache");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(new File(context.getCacheDir(), "image"), name.toString());
        } catch (Exception e) {
            throw new LoadError(9, e.toString());
        }
    }

    /**
     * Writes the body to a ".tmp" file renamed into place when complete (createTemp), or straight
     * to the cache file.
     */
    private static void download(String url, File file, boolean createTemp) throws LoadError {
        HttpURLConnection connection = null;
        File target = createTemp ? new File(file.getPath() + ".tmp") : file;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code == 401 || code == 403) {
                throw new LoadError(6, "HTTP " + code + " " + url);
            }
            if (code >= 400) {
                throw new LoadError(4, "HTTP " + code + " " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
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
            if (createTemp) {
                target.delete();
            }
        }
    }

    private static byte[] readLocal(String path) throws LoadError {
        if (path == null) {
            throw new LoadError(9, "no path");
        }
        Context context = AppContext.getContext();
        try {
            if (path.startsWith("file:///android_asset/") && context != null) {
                try (InputStream in = context.getAssets().open(path.substring(22))) {
                    return readAll(in);
                }
            }
            if (path.startsWith("content://") && context != null) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                    return readAll(in);
                }
            }
        } catch (IOException e) {
            throw new LoadError(9, e.toString());
        }
        return readFile(new File(path.startsWith("file://") ? path.substring(7) : path));
    }

    private static byte[] readFile(File file) throws LoadError {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            throw new LoadError(9, e.toString());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static class LoadError extends Exception {
        final CacheError error;

        LoadError(int code, String message) {
            super(message);
            this.error = CacheError.of(code, message);
        }
    }
}
