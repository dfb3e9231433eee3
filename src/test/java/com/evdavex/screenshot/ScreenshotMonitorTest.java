package com.evdavex.screenshot;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evdavex.AppContext;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotMonitorTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** The media store as the monitor reads it: each image row's file path. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            String id = uri.getLastPathSegment();
            cursor.addRow(new Object[] {"7".equals(id) ? "/sdcard/Pictures/Screenshots/shot_7.png" : "/sdcard/DCIM/Camera/img_" + id + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void onlyANewImageUnderScreenshotsReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initialize(app);
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        final List<String> shots = new ArrayList<>();
        ScreenshotListener listener = new ScreenshotListener() {
            @Override
            public void onScreenshotTaken(String url) {
                shots.add(url);
            }
        };
        ScreenshotMonitor.getInstance(app).addListener(listener);

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        app.getContentResolver().notifyChange(Uri.withAppendedPath(images, "6"), null);
        app.getContentResolver().notifyChange(Uri.withAppendedPath(images, "7"), null);
        app.getContentResolver().notifyChange(Uri.withAppendedPath(images, "7"), null);
        ScreenshotMonitor.getInstance(app).removeListener(listener);

        assertEquals(1, shots.size());
        assertEquals("file:///sdcard/Pictures/Screenshots/shot_7.png", shots.get(0));
    }
}
