/*
 * Maps six runtime permissions to the string and icon resources that describe them, and shows the
 * dialog that sends the user to the permission settings. The static block fills the three maps
 * once, and after that they are only read. Fine and coarse location share one title, description
 * and icon.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.PermissionSettingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionUtils {

    /**
     * Keys are permission names and values are resource ids. A new permission must go into all
     * three maps, or one of the lookups below will fail for it.
     */
    private static Map<String, Integer> permissionsTitleRes = new HashMap<>();
    private static Map<String, Integer> permissionsDesRes = new HashMap<>();
    private static Map<String, Integer> permissionsIconRes = new HashMap<>();

    static {
        permissionsTitleRes.put(READ_PHONE_STATE, R.string.permission_read_phone_state);
        permissionsTitleRes.put(WRITE_EXTERNAL_STORAGE, R.string.permission_write_external_storage);
        permissionsTitleRes.put(CAMERA, R.string.permission_camera);
        permissionsTitleRes.put(RECORD_AUDIO, R.string.permission_record_audio);
        permissionsTitleRes.put(ACCESS_FINE_LOCATION, R.string.permission_location);
        permissionsTitleRes.put(ACCESS_COARSE_LOCATION, R.string.permission_location);

        permissionsDesRes.put(READ_PHONE_STATE, R.string.permission_read_phone_state_des);
        permissionsDesRes.put(WRITE_EXTERNAL_STORAGE, R.string.permission_write_external_storage_des);
        permissionsDesRes.put(CAMERA, R.string.permission_camera_des);
        permissionsDesRes.put(RECORD_AUDIO, R.string.permission_record_audio_des);
        permissionsDesRes.put(ACCESS_FINE_LOCATION, R.string.permission_location_des);
        permissionsDesRes.put(ACCESS_COARSE_LOCATION, R.string.permission_location_des);

        permissionsIconRes.put(READ_PHONE_STATE, R.mipmap.icon_permission_phone);
        permissionsIconRes.put(WRITE_EXTERNAL_STORAGE, R.mipmap.icon_permission_storage);
        permissionsIconRes.put(ACCESS_COARSE_LOCATION, R.mipmap.icon_permission_location);
        permissionsIconRes.put(ACCESS_FINE_LOCATION, R.mipmap.icon_permission_location);
        permissionsIconRes.put(CAMERA, R.mipmap.icon_permission_camera);
        permissionsIconRes.put(RECORD_AUDIO, R.mipmap.icon_permission_record);
    }

    /**
     * The permission must be a mapped key: for any other key, get returns null and unboxing it
     * throws NullPointerException. The two lookups below behave the same way.
     */
    public static int getPermissionTitleRes(String permission) {
        return permissionsTitleRes.get(permission).intValue();
    }

    public static int getPermissionDesRes(String permission) {
        return permissionsDesRes.get(permission).intValue();
    }

    public static int getPermissionIconRes(String permission) {
        return permissionsIconRes.get(permission).intValue();
    }

    /**
     * Shows the settings dialog on the activity's platform FragmentManager. recissible is passed
     * to the dialog unchanged, and the listener is attached before show is called.
     */
    public static void showPermissionSettingDialog(Activity activity, List<String> permissions, boolean recissible, PermissionSettingDialog.OnDialogListerer onDialogListerer) {
        PermissionSettingDialog permissionSettingDialog = PermissionSettingDialog.newInstence(permissions, recissible);
        permissionSettingDialog.setListener(onDialogListerer);
        // With this fixed tag the dialog can be found again through findFragmentByTag.
        permissionSettingDialog.show(activity.getFragmentManager(), "PERMISSIONSETTING.DIALOG");
    }
}
