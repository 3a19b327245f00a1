/*
 * Explains the requested permissions in a dialog before the permission request goes on. Confirming
 * resumes the request through the executor, and cancelling abandons it.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brirovio.sina.libcommon.widget.PermissionShowDialog;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class RuntimeRationale implements Rationale<List<String>> {

    private boolean mRecissible;

    public RuntimeRationale(boolean recissible) {
        mRecissible = recissible;
    }

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        PermissionShowDialog permissionShowDialog = PermissionShowDialog.newInstence(permissions, mRecissible);
        permissionShowDialog.setListener(new PermissionShowDialog.OnDialogListerer() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                executor.execute();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                executor.cancel();
            }
        });
        // context must be an Activity; any other Context fails the cast with ClassCastException.
        permissionShowDialog.show(((Activity) context).getFragmentManager(), "PERMISSIONSHOW.DIALOG");
    }
}
