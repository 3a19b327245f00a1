/*
 * Keeps a static, process-wide list of weak references to registered activities, so they can be
 * found by class name or all finished at once. regist appends, find scans, and finish and init
 * both empty the list; the weak references let activities be collected without being removed here.
 */
package com.brirovio.sina.libcommon.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityManagerEx {
    private static List<WeakReference<Activity>> lstActivity = new ArrayList<>(20);
    public ActivityManagerEx() {

    }
    public static void init() {
        lstActivity.clear();
    }
    public static void regist(Activity activity) {
        WeakReference<Activity> ac = new WeakReference<Activity>(activity);
        lstActivity.add(ac);
    }
    public static void finish() {
        for (WeakReference<Activity> activity : lstActivity) {
            if (activity.get() != null) {
                activity.get().finish();
            }
        }
        lstActivity.clear();
    }
    /**
     * Matches the full class name; if several live activities match, the last one registered is
     * returned because the loop keeps overwriting the result. Returns null when none match.
     */
    public static Activity find(String className) {
        Activity activityRet = null;
        for (WeakReference<Activity> activity : lstActivity) {
            if (activity.get() != null) {
                if (activity.get().getClass().getName().compareTo(className) == 0) {
                    activityRet = activity.get();
                }
            }
        }
        return activityRet;
    }
}
