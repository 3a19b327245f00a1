package com.brirovio.sina.libcommon.utils;

import java.io.File;
import java.util.Locale;

public class UtilFile {
    /**
     * The app keeps its start videos in this cache folder; its name says clearing skips it.
     */
    private static final String NOT_CLEAR_DIR = "ACacheNotclear";

    /**
     * Deletes f, and a folder with everything below it, except the folder kept above.
     */
    public static void DeleteFile(File f) {
        if (f == null || !f.exists() || NOT_CLEAR_DIR.equals(f.getName())) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        f.delete();
    }

    /**
     * Total bytes of the files below dir.
     */
    public static long computeFolderSize(File dir) throws Exception {
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? computeFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * The size in megabytes with one decimal, e.g. "0.0MB" or "12.5MB".
     */
    public static String FormetFileSize(long bytes) {
        return String.format(Locale.US, "%.1fMB", bytes / 1048576.0);
    }
}
