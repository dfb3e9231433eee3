package com.zalvania.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacon sightings waiting for upload: one row per beacon (macaddr), its distance history and
 * its first/last sighting times.
 */
public class RecordDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "record";
    private static final String[] COLUMNS = {"macaddr", "distances", "stime", "etime", "utime", "temperature",
            "electricity", "hardwareType"};

    /** The rows last handed out for upload, as macaddr and etime, so that a row updated since is kept. */
    private final List<String[]> handedOut = new ArrayList<>();

    public RecordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (macaddr TEXT PRIMARY KEY, distances TEXT, stime TEXT, etime TEXT,"
                + " utime TEXT, temperature TEXT, electricity TEXT, hardwareType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so sightings not yet uploaded are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores the row of values.getAsString("macaddr"), replacing the one stored before. */
    public void insert(ContentValues values) {
        // REPLACE deletes the old row for the same macaddr, so columns missing from values become
        // null. Values such as stime must be carried over by the caller, for example from
        // getStartTime.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored distance history of a beacon; "" when there is none. */
    public String getDistances(String mac) {
        return column(mac, "distances");
    }

    /** The time the beacon was first seen; "" when it has no row. */
    public String getStartTime(String mac) {
        return column(mac, "stime");
    }

    public List<UploadRecord> getUploadRecords() {
        List<UploadRecord> records = new ArrayList<>();
        // Calling this twice before deleteUploadedRecords forgets the rows of the first call, so
        // they are not deleted.
        handedOut.clear();
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // A null hardwareType column reads as 0 through getInt; null text columns stay
                // null.
                records.add(new UploadRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getInt(7)));
                // etime is kept with macaddr so that a row replaced after being handed out, with a
                // new etime, no longer matches and survives the delete.
                handedOut.add(new String[]{c.getString(0), c.getString(3)});
            }
        }
        return records;
    }

    /** Deletes the rows last handed out by getUploadRecords; returns how many went. */
    public int deleteUploadedRecords() {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        for (String[] row : handedOut) {
            count += db.delete(TABLE, "macaddr = ? AND etime = ?", row);
        }
        handedOut.clear();
        return count;
    }

    private String column(String mac, String column) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{column}, "macaddr = ?", new String[]{mac},
                null, null, null)) {
            // "" covers both no row and a null column.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }
}
