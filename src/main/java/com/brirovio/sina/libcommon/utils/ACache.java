/*
 * Stores strings as files in the ACache folder under the app cache directory, one file per key,
 * named after the key's hashCode. get hands out one shared instance and rebuilds it only when the
 * directory differs. put writes the UTF-8 bytes, and getAsString reads them back whole. Write
 * failures are printed and dropped; read failures return null.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * String cache kept as one file per key in the app's cache folder "ACache"; clearing the cache
 * empties it.
 */
public class ACache {
    private static ACache sCache;
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // Recreated when a context with a different cache folder asks, so the instance never
        // points at another directory.
        if (sCache == null || !sCache.mDir.equals(dir)) {
            sCache = new ACache(dir);
        }
        return sCache;
    }

    public void put(String key, String value) {
        // Created on each put so writes still work after a cache clear has deleted the folder.
        mDir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The stored value, or null when the key was never put or the cache was cleared.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            // Loops because read may return fewer bytes than asked; it stops early if the file
            // shrank, and only the bytes actually read are decoded.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private File file(String key) {
        // Keys with equal hashCode values share one file, so the later put overwrites the earlier
        // one.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
