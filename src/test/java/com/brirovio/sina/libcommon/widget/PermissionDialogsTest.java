/*
 * Checks the two permission dialogs for camera and microphone. The rationale dialog, shown before
 * a request, lists each permission with a name, a use and an icon, and passes the user's choice to
 * the RequestExecutor. The settings dialog shows the settings path, turns each row's switch on
 * after an animation, reports its button to a listener and stays open on back. Both dialogs are
 * shown through the main looper, so the helpers idle it before taking the latest dialog.
 */
package com.brirovio.sina.libcommon.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.PermissionUtils;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.yanzhenjie.permission.RequestExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The order sets the rows: row 0 is the camera and row 1 the microphone, as the assertions
     * expect.
     */
    private final ArrayList<String> permissions =
            new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

    @Test
    public void rationaleListsThePermissionsAndPassesOnTheAnswer() {
        final List<String> answers = new ArrayList<>();
        // Records each call in order, so the test can tell which button led to which call and that
        // one click makes one call.
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                answers.add("execute");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        new RuntimeRationale(false).showRationale(activity, permissions, executor);
        Dialog dialog = shownDialog();
        assertEquals(AppUtils.getAppName(activity) + "需要以下权限才能正常使用", text(dialog, R.id.tv_title));
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.rv_permission);
        // Two requested permissions give exactly two rows.
        assertEquals(2, rows.getChildCount());
        assertEquals("相机", text(rows.getChildAt(0), R.id.tv_permission_title));
        assertEquals("用于拍照发送图片", text(rows.getChildAt(0), R.id.tv_permission_des));
        // A drawable's pixels are not compared directly, so the icon is checked by the resource
        // its shadow says it was created from.
        assertEquals(R.mipmap.icon_permission_camera,
                shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_permission)).getDrawable()).getCreatedFromResId());
        assertEquals("麦克风", text(rows.getChildAt(1), R.id.tv_permission_title));

        // The open button must call execute and close the dialog.
        dialog.findViewById(R.id.btn_open_permission).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("execute"), answers);
        assertFalse(dialog.isShowing());

        // The same executor is reused, so the list grows to two entries, with cancel after the
        // earlier execute.
        new RuntimeRationale(false).showRationale(activity, permissions, executor);
        dialog = shownDialog();
        // The close icon must call cancel and close the dialog.
        dialog.findViewById(R.id.close_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("execute", "cancel"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsDialogTurnsTheSwitchesOnAndReportsTheSettingsButton() {
        final List<String> answers = new ArrayList<>();
        PermissionUtils.showPermissionSettingDialog(activity, permissions, false, new PermissionSettingDialog.OnDialogListerer() {
            @Override
            public void onConfirm(Dialog dialog) {
                answers.add("settings");
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                answers.add("close");
            }
        });
        Dialog dialog = shownDialog();
        assertEquals("请在 设置 > 应用 > " + AppUtils.getAppName(activity) + " > 权限 中打开以下权限", text(dialog, R.id.tv_setting_path));
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.rv_permission);
        assertEquals("麦克风", text(rows.getChildAt(1), R.id.tv_permission_title));
        // Straight after showing, the switch is still off.
        assertFalse(((CompoundButton) rows.getChildAt(1).findViewById(R.id.switch_open)).isChecked());
        // Half a second after showing, each row plays the press animation, then its switch is on.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // 1500 ms is well past the half-second delay, which leaves time for the press animation to
        // finish and the switch to turn on.
        assertTrue(((CompoundButton) rows.getChildAt(1).findViewById(R.id.switch_open)).isChecked());

        // The settings button reports onConfirm but does not dismiss the dialog itself.
        dialog.findViewById(R.id.btn_open_permission).performClick();
        assertEquals(Arrays.asList("settings"), answers);
        // Closing is left to the listener; the dialog cannot be cancelled by back.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /**
     * Idles the main looper first so that a show posted to it has run, then insists the dialog is
     * showing before returning it.
     */
    private static Dialog shownDialog() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads a TextView's text by id inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Same read for a list row, so dialog and row checks use one call shape.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
