/*
 * Supplies Fresco's limits for the decoded-bitmap memory cache, computed from the device's memory
 * class on each get call.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Decoded-bitmap cache limits for Fresco: a quarter of the app's memory class, at most 256
 * entries.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;
    private final ActivityManager mActivityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // Example: a memory class of 192 MB gives 192 × 1048576 / 4 = 50331648 bytes (48 MB).
        int maxCacheSize = mActivityManager.getMemoryClass() * ByteConstants.MB / 4;
        // The eviction queue limits and the single-entry size limit are left unbounded at
        // Integer.MAX_VALUE.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, Integer.MAX_VALUE,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
