/*
 * Looks up a component class in this app's manifest through PackageManager and reports whether it
 * is declared, along with its process name, authority or permission. The query is chosen by the
 * class's base type, tested in order: Service, BroadcastReceiver, Activity, ContentProvider. A
 * null class, a class of none of these types, or a name the manifest lacks all give a result
 * marked undeclared.
 */
package com.netease.nimlib.s;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

public final class h {

    /**
     * Whether the given component class is declared in the app's manifest.
     */
    public static boolean a(Context context, Class<?> componentClz) {
        return b(context, componentClz).c();
    }

    /**
     * @see h#a(Context, Class)
     */
    public static a b(Context context, Class<?> componentClz) {
        // A null class returns this fresh, undeclared result without touching the PackageManager.
        a result = new a();
        if (componentClz == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        // The component is looked up under this app's own package name and the class's fully
        // qualified name.
        final ComponentName componentName = new ComponentName(context.getPackageName(), componentClz.getName());
        try {
            ComponentInfo compInfo = null;
            if (Service.class.isAssignableFrom(componentClz)) {
                compInfo = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (BroadcastReceiver.class.isAssignableFrom(componentClz)) {
                compInfo = pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (Activity.class.isAssignableFrom(componentClz)) {
                compInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            } else if (ContentProvider.class.isAssignableFrom(componentClz)) {
                compInfo = pm.getProviderInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            }
            if (compInfo == null) {
                result.declared = false;
            } else {
                result.declared = true;
                result.enabled = compInfo.enabled;
                result.exported = compInfo.exported;
                result.processName = compInfo.processName;
                // getReceiverInfo returns an ActivityInfo, so receivers also take their permission
                // from the ActivityInfo branch; providers fill authority instead.
                if (compInfo instanceof ServiceInfo) {
                    result.permission = ((ServiceInfo) compInfo).permission;
                } else if (compInfo instanceof ActivityInfo) {
                    result.permission = ((ActivityInfo) compInfo).permission;
                } else if (compInfo instanceof ProviderInfo) {
                    result.authority = ((ProviderInfo) compInfo).authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            result.declared = false;
        }
        return result;
    }

    /**
     * Lookup result, built only through b() of h since the constructor is private: a() gives the
     * process name, b() the provider authority, and c() whether the component was found.
     */
    public static final class a {
        private boolean declared = false;
        private boolean enabled;
        private boolean exported;
        private String processName;
        private String authority;
        private String permission;

        private a() {
        }

        public final String a() {
            return processName;
        }

        public final String b() {
            return authority;
        }

        public final boolean c() {
            return declared;
        }
    }

}
