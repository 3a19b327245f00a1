/*
 * Checks under Robolectric that the activity registry finds activities by class name and finishes
 * them all at once. Two activities are registered after init and looked up. After one finish call
 * both are finishing and the lookup comes back empty.
 */
package com.brirovio.sina.libcommon.manager;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerExTest {

    @Test
    public void finishesEveryRegisteredActivity() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManagerEx.init();
        ActivityManagerEx.regist(first);
        ActivityManagerEx.regist(second);
        // Both activities have the same class name, so getting the second one back shows that the
        // later registration wins for a duplicate name.
        assertSame(second, ActivityManagerEx.find(Activity.class.getName()));

        ActivityManagerEx.finish();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertNull(ActivityManagerEx.find(Activity.class.getName()));
    }
}
