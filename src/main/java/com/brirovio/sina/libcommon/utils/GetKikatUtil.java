/*
 * Maps a picked URI to a file system path. getPath returns the path of a file URI directly. For
 * document URIs it splits the document id for the external-storage, downloads and media providers,
 * and for plain content URIs it queries the _data column. getUri wraps any path found back into a
 * file URI. Every lookup that finds nothing yields null, so getUri then returns the original URI.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the URIs that pickers return since KitKat (document URIs) into file paths.
 */
public class GetKikatUtil {

    /**
     * A file URI for a picked image when its path is known, else the URI itself.
     */
    public static Uri getUri(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path != null ? Uri.fromFile(new File(path)) : uri;
    }

    /**
     * The file path behind a file, media or document URI, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:42"; the part after the colon
            // is the path or the row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
                // The volume name before the colon is ignored, and the rest is taken relative to
                // primary external storage.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // The last part of the id is parsed as a download row id; an id that is not a
                // number throws NumberFormatException.
                Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(split[split.length - 1]));
                return getDataColumn(context, content, null, null);
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Looks the id up among images only, whatever media type the id's prefix names.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the first row's _data value, or null when the query throws, returns no cursor or has
     * no rows; the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
