/*
 * Fills the app cache directory with files of known sizes. It checks that CacheClearUtil shows
 * their total in megabytes on a TextView. It also checks that clearing deletes ordinary cache
 * files, shows a toast and resets the label, while the "ACacheNotclear" folder is kept. Both steps
 * finish asynchronously, so the test pumps the main looper until the label changes.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Application;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheClearUtilTest {

    /**
     * Creates the folder if needed and writes size zero bytes, so each file's length is exactly
     * the size asked for.
     */
    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void measuresAndClearsTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = app.getCacheDir();
        File image = write(new File(cache, "images"), "a.jpg", 1024 * 1024);
        write(cache, "b.tmp", 512 * 1024);
        File video = write(new File(cache, "ACacheNotclear"), "pre2s.mov", 10);
        final TextView size = new TextView(app);
        CacheClearUtil util = new CacheClearUtil(size);

        util.syncComputeStoreCount(app);
        MainLooper.runUntil(() -> size.getText().length() > 0);
        // The image and temp file come to 1,048,576 + 524,288 = 1,572,864 bytes, which is 1.5
        // after dividing by 1024 twice. The 10-byte file is too small to change the first decimal.
        assertEquals("1.5MB", size.getText().toString());

        util.clear();
        // Waits for the exact "0.0MB" text rather than any text, because the label still holds
        // "1.5MB" from the first step.
        MainLooper.runUntil(() -> "0.0MB".contentEquals(size.getText()));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        // The start videos survive clearing.
        assertTrue(video.exists());
    }
}
