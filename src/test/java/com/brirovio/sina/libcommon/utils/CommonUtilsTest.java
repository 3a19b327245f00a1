/*
 * Checks the click debounce, the delayed re-enabling of a view, and that the keep-alive report can
 * be started, cleared and started again.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void debouncesClicks() throws Exception {
        // The first call only records a click time, whatever it returns. After a 210 ms pause the
        // next call counts as a new click, and one right after it counts as too fast.
        CommonUtils.isNotFastClick();
        Thread.sleep(210);
        assertTrue(CommonUtils.isNotFastClick());
        assertFalse(CommonUtils.isNotFastClick());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        CommonUtils.setViewEnablePostDelay(view, 500);
        assertFalse(view.isClickable());
        // Moving the main looper's clock on by the full 500 ms runs the delayed task that makes
        // the view clickable again.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(view.isClickable());
    }

    @Test
    public void keepAliveStartsAgainAfterALogout() {
        // There is no assertion here: the calls pass as long as none of them throws.
        UserReport.KeepAlive(null);
        UserReport.clear();
        UserReport.KeepAlive(null);
        UserReport.clear();
    }
}
