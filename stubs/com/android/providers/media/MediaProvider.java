package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's media provider behind MediaStore, which Robolectric does not have.
 * Each query scans the device's external storage, and its pictures folder where that lies
 * elsewhere (as under Robolectric), for image files into an in-memory SQLite table
 * with the columns the app reads (_id, _data, _display_name, bucket_id, bucket_display_name), so
 * projection, selection with its arguments and sort order are honoured as SQLite reads them. A
 * uri that ends in an id asks for that row. Tests and runs register it under the authority
 * "media".
 */
public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        List<File> files = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        collectImages(storage, files);
        if (!pictures.getPath().startsWith(storage.getPath() + File.separator)) {
            collectImages(pictures, files);
        }
        Collections.sort(files);
        for (File file : files) {
            File bucket = file.getParentFile();
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_display_name", file.getName());
            // The bucket id is the folder path's hash, as the device's provider computes it.
            values.put("bucket_id", bucket.getPath().toLowerCase().hashCode());
            values.put("bucket_display_name", bucket.getName());
            db.insert("images", null, values);
        }
        if (!"media".equals(uri.getLastPathSegment())) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return new CursorWrapper(db.query("images", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private static void collectImages(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collectImages(child, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
