/*
 * Stand-in for the device's media store (the "media" authority), which belongs to the host and
 * which Robolectric does not have: keeps the rows inserted into it and the bytes written to each
 * row's file, so MediaStore.Images.Media.insertImage and reading the Uri back work as on a device.
 * The tests' shared setup puts it in place, as Android would.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        file(id).delete();
        return rows.remove(id) == null ? 0 : 1;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, selectionArgs and sortOrder are ignored here, and only an item Uri ending in
        // a row id finds anything, whereas the device's media provider filters by them and answers
        // collection Uris with every matching row.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection : row == null ? new String[0] : row.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals(MediaStore.MediaColumns._ID) ? ContentUris.parseId(uri) : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        synchronized (this) {
            if (!rows.containsKey(id)) {
                throw new FileNotFoundException(uri.toString());
            }
        }
        // The bytes live in the app's cache as media/<id>, not at a file path recorded in the row
        // as on a device.
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    private File file(long id) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(id));
    }
}
