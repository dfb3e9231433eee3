/*
 * Copies a local image or video into MediaStore and reads rows back from content URIs. saveMedia
 * picks the external or internal collection from the storage state and builds column values with
 * the matching builder. It then inserts a row, streams the file into it and clears is_pending,
 * deleting the row if any step fails. queryMediaInfo reads a display name and a phone number from
 * a contact-style URI, with a second query on the phone table as fallback. getPathFromUri returns
 * the file-path column of the newest matching row.
 */
package com.evdavex.platform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.evdavex.AppContext;
import com.evdavex.io.FileNames;
import com.evdavex.io.IoUtils;
import com.evdavex.io.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaSaver {


    /**
     * valid is set true for a null URI, or when both strings come back non-empty.
     */
    public static class MediaInfo {
        public String displayName;
        public String phoneNumber;
        public boolean valid;
    }

    /**
     * Reads the first row, with rows sorted newest first by date_added. The result stays null when
     * there is no cursor or when the column lookup or read throws.
     */
    public static String getPathFromUri(Uri uri) {
        Context context = AppContext.getContext();
        String result = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, "date_added DESC");
        if (cursor != null) {
            try {
                int colIdx = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                result = cursor.getString(colIdx);
                cursor.close();
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    public static boolean saveMedia(Context context, String filePath, String mimeType) {
        // Any MIME type containing "video" takes the video branch, e.g. "video/mp4"; null or any
        // other type is treated as an image.
        boolean isVideo = mimeType != null && mimeType.contains("video");
        Uri collection;
        // Only the exact state "mounted" selects the external collections; every other state uses
        // the internal ones.
        if (AppPaths.getStorageState().equals("mounted")) {
            if (isVideo) {
                collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
        } else if (isVideo) {
            collection = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }

        ContentValues values;
        if (isVideo) {
            values = buildVideoValues(context, filePath, mimeType);
        } else {
            values = buildImageValues(context, filePath, mimeType);
        }

        boolean saved = false;
        ContentResolver ctr = context.getContentResolver();
        // If insert returns null, the copy is skipped and the method returns false.
        Uri itemUri = ctr.insert(collection, values);
        if (itemUri != null) {
            OutputStream output = null;
            InputStream input = null;

            try {
                output = ctr.openOutputStream(itemUri);
                input = IoUtils.openStream(filePath);
                IoUtils.copyStream(input, output);
                // Clear the pending flag so the item becomes visible
                values.clear();
                values.put("is_pending", 0);
                ctr.update(itemUri, values, null, null);
                saved = true;
            } catch (Exception e) {
                // On any failure the inserted row is deleted and saved stays false.
                ctr.delete(itemUri, null, null);
                e.printStackTrace();
            } finally {
                // Both streams are closed whether or not the copy succeeded.
                IoUtils.closeQuietly(output);
                IoUtils.closeQuietly((Closeable) input);
            }
        }

        return saved;
    }


    /**
     * A MIME type without "image" becomes "image/jpeg". The row goes under the Camera folder
     * inside AppPaths.mediaRoot, all three timestamps share one instant, and is_pending 1 keeps
     * the row hidden until saveMedia clears it.
     */
    private static ContentValues buildImageValues(Context context, String srcFile, String mimeType) {
        if (mimeType == null || !mimeType.contains("image")) {
            mimeType = "image/jpeg";
        }

        long now = System.currentTimeMillis();
        String fileName = FileNames.guessFileName(srcFile, null, mimeType);
        String relativePath = AppPaths.mediaRoot + File.separator + "Camera";
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", mimeType);
        values.put("relative_path", relativePath);
        values.put("is_pending", 1);
        values.put("datetaken", now);
        values.put("date_modified", now);
        values.put("date_added", now);
        return values;
    }

    /**
     * A null URI skips all queries and returns empty strings with valid true. For any other URI,
     * valid ends true only when both a name and a number were found.
     */
    public static MediaInfo queryMediaInfo(Uri uri) {
        Context context = AppContext.getContext();
        String[] projection;
        String displayName = "";
        String phoneNumber = "";
        boolean valid = uri == null;
        Cursor cursor;
        if (uri != null) {
            ContentResolver resolver;
            if (uri != null) {
                resolver = context.getContentResolver();
                if (Build.VERSION.SDK_INT < 11) {
                    cursor = resolver.query(uri, null, null, null, null);
                } else {
                    String lastSegment = uri.getLastPathSegment();
                    // For a URI ending in "42", the selection "_id=?" is bound to "42", so at most
                    // the row with that id is read.
                    projection = new String[]{"_id", "display_name", "data1"};
                    String selection = "_id" + "=?";
                    cursor = resolver.query(uri, projection, selection, new String[]{lastSegment}, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("display_name");
                    int dataIndex = cursor.getColumnIndex("data1");
                    // A column is read only when its index is above 0; getColumnIndex returns -1
                    // for a column that is absent.
                    if (nameIndex > 0) {
                        displayName = cursor.getString(nameIndex);
                    }

                    if (dataIndex > 0) {
                        phoneNumber = cursor.getString(dataIndex);
                    } else {
                        // Fallback path: the row's _id is used as a contact id, and data1 is read
                        // from the first matching row of the phone table.
                        String contactId = cursor.getString(idIndex);
                        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
                        if (phoneCursor != null && phoneCursor.moveToFirst()) {
                            int phoneIndex = phoneCursor.getColumnIndex("data1");
                            phoneNumber = phoneCursor.getString(phoneIndex);
                        }

                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            if (!StringUtils.isEmpty(displayName) && !StringUtils.isEmpty(phoneNumber)) {
                valid = true;
            }
        } else {
            valid = true;
        }

        MediaInfo info = new MediaInfo();
        info.displayName = displayName;
        info.phoneNumber = phoneNumber;
        info.valid = valid;
        return info;

    }

    private static ContentValues buildVideoValues(Context context, String filePath, String mimeType) {
        if (mimeType == null || !mimeType.contains("video")) {
            mimeType = "video/*";
        }

        long now = System.currentTimeMillis();
        String fileName = FileNames.guessFileName(filePath, null, mimeType);
        String relativePath = AppPaths.mediaRoot + File.separator + "Camera";
        ContentValues values = new ContentValues();
        values.put("relative_path", relativePath);
        values.put("title", fileName);
        values.put("_display_name", fileName);
        values.put("mime_type", mimeType);
        values.put("datetaken", now);
        values.put("date_modified", now);
        values.put("date_added", now);
        return values;

    }
}
