package com.uzmap.pkg.uzcore.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.AppContext;
import com.evdavex.core.image.BitmapFetcher;
import com.evdavex.core.image.FetchCallback;
import com.evdavex.image.CacheError;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.ImageSource;
import com.evdavex.image.Size2;

/**
 * Bar icons: remote ones come through the shared image fetcher; every icon is sized from its
 * "scale" (image pixels per dp, 4 by default).
 */
final class BarImageLoader {

    interface Callback {
        void onLoaded(Drawable drawable);
    }

    private BarImageLoader() {
    }

    /** An image w x h px drawn at scale px a dp: e.g. 120 x 120 at scale 4 takes 30 x 30 dp. */
    static Size2 computeSize(int scale, int width, int height) {
        // A scale of zero or less falls back to 4.
        float s = scale > 0 ? scale : 4;
        float density = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Converted to px by display density: 120 px at scale 4 on a density-2 screen gives 60 px.
        return new Size2(Math.round(width / s * density), Math.round(height / s * density));
    }

    static void load(String url, final Callback callback) {
        BitmapFetcher.getInstance().fetch(DecodeOptions.of(url), new FetchCallback() {
            @Override
            public void onGetSuccess(ImageSource source) {
                // The callback runs only when a bitmap arrives; an error or a null bitmap never
                // calls back.
                if (source.getBitmap() != null) {
                    callback.onLoaded(new BitmapDrawable(AppContext.getContext().getResources(), source.getBitmap()));
                }
            }

            @Override
            public void onGetError(CacheError error) {
            }
        });
    }
}
