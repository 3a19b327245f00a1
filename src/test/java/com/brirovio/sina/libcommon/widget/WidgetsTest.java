/*
 * Draws library widgets under Robolectric's native graphics mode so that real pixels can be read.
 * It covers the marquee's draw loop on a texture surface, the ring animation layout, the menu
 * dialog's item callback, the frame-by-frame drawable player and the wheel picker's tap-to-select.
 * Timing comes from idling the main looper by set amounts, or from pumping it until a condition
 * holds when work ends on its own schedule.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.datapicker.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which the colour assertions
 * below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * JUnit makes a new instance per test, so each test draws into its own visible activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void marqueeStartsAndStops() throws Exception {
        final MarqueeTexttureView marquee = new MarqueeTexttureView(activity);
        // The 200 by 40 view is far narrower than the text set next, so the text has room to
        // scroll.
        activity.setContentView(marquee, new FrameLayout.LayoutParams(200, 40));
        marquee.setText("A line of news that is much wider than the marquee");
        // The host has no hardware surface, so the surface is handed over here; this starts the
        // draw loop.
        marquee.onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 40);
        // A running loop refuses a second start.
        MainLooper.runUntil(() -> !marquee.startScroll());

        // Asks the running loop to end; the next wait retries startScroll until the loop has ended
        // and accepts a new start.
        marquee.stopScroll();
        // Once stopped, the loop ends and can be started again.
        MainLooper.runUntil(marquee::startScroll);
        // Tells the view that its surface is gone at the end of the test.
        marquee.onSurfaceTextureDestroyed(null);
    }

    @Test
    public void ringAnimationStartsAndStops() {
        XiuyixiuFrameLayout rings = new XiuyixiuFrameLayout(activity);
        activity.setContentView(rings, new FrameLayout.LayoutParams(400, 400));
        // Idling lets the layout attach and run its first frames, after which the animation must
        // report running.
        ShadowLooper.idleMainLooper();
        assertTrue(rings.isRunning());
        // A non-zero alpha at the centre means a ring is drawn there.
        assertTrue(Color.alpha(centrePixel(rings)) > 0);

        rings.stopAnimation();
        assertFalse(rings.isRunning());
        // After stopping, the centre is fully transparent, so stopping also removes the drawn
        // rings.
        assertEquals(0, Color.alpha(centrePixel(rings)));

        // A new ring starts the animation again.
        rings.addChildView();
        assertTrue(rings.isRunning());
        assertTrue(Color.alpha(centrePixel(rings)) > 0);
    }

    /**
     * Draws the 400 by 400 layout into a bitmap of the same size and reads the middle pixel at
     * (200, 200).
     */
    private static int centrePixel(XiuyixiuFrameLayout rings) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        rings.draw(new Canvas(bitmap));
        return bitmap.getPixel(200, 200);
    }

    @Test
    public void menuDialogReportsTheTappedItem() {
        final List<String> taps = new ArrayList<>();
        CustomizedMenuDialog dialog = new CustomizedMenuDialog(activity, new CustomizedMenuDialog.MenuClickListener() {
            @Override
            public void onclick(int MenuId, String strMenu) {
                taps.add(MenuId + ":" + strMenu);
            }

            @Override
            public void onCancle() {
                taps.add("cancel");
            }
        });
        // Ids 7 and 9 differ from row positions 0 and 1, so "9:Block" shows that the callback
        // reports the menu id, not the row.
        dialog.insertMenu(7, "Report");
        dialog.insertMenu(9, "Block");
        dialog.setTitle("Player");
        dialog.show();
        assertEquals("Player", ((TextView) dialog.findViewById(R.id.tv_menu_title)).getText().toString());

        ListView list = (ListView) dialog.findViewById(R.id.list_menu);
        assertEquals("Block", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.btn_menu)).getText().toString());
        // Clicks position 1, with row id 1, on a freshly built row view for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Arrays.asList("9:Block"), taps);
        // Tapping an item also closes the dialog after reporting it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void framePlayerPlaysPausesAndResumes() {
        ImageView image = new ImageView(activity);
        activity.setContentView(image);
        AnimationDrawablePlay player = AnimationDrawablePlay.i().with(image);
        assertTrue(player.play(R.drawable.round_progress_ani) != null);
        // 400 ms at 100 ms per frame, as the following comment says, means four frames.
        assertEquals(400, player.getDuration());

        // Each frame shows once its 100 ms have passed.
        idle(100);
        // Each expected colour is read at pixel (20, 20) of the frame bitmap then shown.
        assertEquals(Color.rgb(0x10, 0x65, 0xC6), shownColour(image));
        idle(100);
        assertEquals(Color.rgb(0x18, 0x8A, 0xE7), shownColour(image));

        player.pause();
        // 300 ms paused would be enough to run through the remaining frames, yet the second frame
        // must still be on screen.
        idle(300);
        assertFalse(player.isRunning());
        assertEquals(Color.rgb(0x18, 0x8A, 0xE7), shownColour(image));

        // Resuming plays from the first frame again.
        player.resume();
        // After resuming and 100 ms, the first frame's colour is back, so play restarted from the
        // start.
        idle(100);
        assertTrue(player.isRunning());
        assertEquals(Color.rgb(0x10, 0x65, 0xC6), shownColour(image));
        player.release();
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Expects the image to hold a BitmapDrawable frame and reads its pixel at (20, 20).
     */
    private static int shownColour(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 20);
    }

    @Test
    public void wheelPickerScrollsToAndReportsAnItem() throws Exception {
        LoopView wheel = new LoopView(activity);
        activity.setContentView(wheel, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        final List<Integer> picked = new ArrayList<>();
        wheel.setListener(picked::add);
        // Five items, indices 0 to 4, with index 0 in the centre before any tap.
        wheel.setArrayList(Arrays.asList("1990", "1991", "1992", "1993", "1994"));
        // Turns off wrapping, so the first and last items do not join.
        wheel.setNotLoop();
        ShadowLooper.idleMainLooper();

        // A tap two rows below the centre scrolls that item into the centre.
        float row = wheel.getHeight() / 5f;
        // With one fifth of the height as a row, the centre plus two rows lands on the item two
        // below item 0, which is index 2.
        float y = wheel.getHeight() / 2f + 2 * row;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, y, 0));
        // The wheel reaches its new item over time, so the looper is pumped until the listener
        // reports it.
        MainLooper.runUntil(() -> !picked.isEmpty());
        assertEquals(Arrays.asList(2), picked);
    }
}
