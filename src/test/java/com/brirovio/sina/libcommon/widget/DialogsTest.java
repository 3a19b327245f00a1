/*
 * Checks the library's toast and dialog helpers on a Robolectric activity. These are a short toast
 * from a string resource and a long toast with a custom view. The confirm dialog is checked for
 * its title, message, button report and closing. LiveProgressDialog is checked for its text and,
 * in the GIF style, for its frame animation that runs while shown and stops on dismiss.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.ToastEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own visible activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsShortAndCustomToasts() {
        // This is the resource-id form: the toast text must be the string that the resource holds.
        ToastEx.showShort(activity, R.string.queding);
        assertEquals("确定", ShadowToast.getTextOfLatestToast());

        ToastEx.showLong(activity, "saved");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The long toast carries its own layout, so its text is read from the tvTextToast view
        // rather than from the toast's text.
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText().toString());
    }

    @Test
    public void confirmDialogReportsTheButtonAndCloses() {
        final List<Boolean> clicks = new ArrayList<>();
        // clicks::add receives each Boolean the dialog reports, so the list shows both what was
        // reported and how many times.
        CustomDialogUtil.ShowCustDialog(activity, "Leave the game?", clicks::add, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.confirm_btn).performClick();
        // Idling runs any work the click posted to the main looper before the dialog state is
        // read.
        ShadowLooper.idleMainLooper();
        // The positive button reports false, as every caller reads it ("cancelled?").
        assertEquals(Collections.singletonList(false), clicks);
        assertFalse(dialog.isShowing());
        // The static isShow flag must also read false once the dialog has closed.
        assertFalse(CustomDialogUtil.isShow);
    }

    @Test
    public void loadingDialogShowsItsText() {
        LiveProgressDialog dialog = new LiveProgressDialog(activity, "Matching...");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Matching...", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gifLoadingDialogAnimatesItsGifViewUntilDismissed() {
        LiveProgressDialog dialog = new LiveProgressDialog(activity, "Matching...");
        // GIT_ANIMAL selects the GIF-style progress view that the rest of this test inspects.
        dialog.setmProgressType(LiveProgressDialog.ProgressType.GIT_ANIMAL);
        dialog.show();
        // Robolectric does not give a dialog window focus by itself, so the focus change is called
        // by hand before the animation is checked.
        dialog.onWindowFocusChanged(true);
        ImageView gif = (ImageView) dialog.findViewById(R.id.gif_progress);
        assertEquals(View.VISIBLE, gif.getVisibility());
        AnimationDrawable ani = (AnimationDrawable) gif.getBackground();
        assertTrue(ani.isRunning());
        dialog.dismiss();
        // Dismissing must stop the animation, not only hide the dialog.
        assertFalse(ani.isRunning());
    }
}
