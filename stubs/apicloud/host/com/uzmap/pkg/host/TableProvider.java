/*
 * Stand-in for the device's content providers that the modules use (the media store's pictures, the
 * calendar's calendars, events and reminders): rows kept per path in memory, "col = ?" filters. ApiHost
 * registers one for MediaStore.AUTHORITY and CalendarContract.AUTHORITY; its device step adds pictures.
 */
package com.uzmap.pkg.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps each URI path's rows in an in-memory list that query, insert and delete share; unlike the
 * device's providers, update changes nothing and returns 0, getType gives null, and any selection
 * other than a single "col = ?" matches every row.
 */
public class TableProvider extends ContentProvider {
    final Map<String, List<ContentValues>> tables = new HashMap<>();

    public List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || !selection.matches("\\s*\\w+\\s*=\\s*\\?\\s*")) return true;
        return String.valueOf(row.get(selection.split("=")[0].trim())).equals(args[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<ContentValues> rows = table(uri);
        if (projection == null) projection = rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (!matches(row, selection, args)) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = 0;
        for (Iterator<ContentValues> it = table(uri).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, args)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
