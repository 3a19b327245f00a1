/*
 * Exercises four pk-screen widgets on a bare Robolectric activity: the match filter dialog's
 * selection and reported choice, the record button's stop callback, the recent-player rows and the
 * danmaku presenter's lines, scrolling and teardown. The tests drive the main looper by hand. tap
 * idles after each click, and frames steps the paused choreographer in 16 ms ticks. Posted work
 * and animations therefore advance only when a test asks for it.
 */
package com.dravonia.sgame.main.pk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.RecentPlayer;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.pk.danma.DanmaPresenter;
import com.dravonia.sgame.main.pk.fillter.FilterConst;
import com.dravonia.sgame.main.pk.fillter.MatchFilterDialog;
import com.dravonia.sgame.main.pk.recentplayer.RecentPlayerAdatper;
import com.dravonia.sgame.widget.RecordImage;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkPartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void matchFilterDialogReportsTheChosenFilters() {
        final List<Integer> chosen = new ArrayList<>();
        MatchFilterDialog dialog = new MatchFilterDialog(activity);
        dialog.setGenderType(FilterConst.GENDER_TYPE_NONE);
        dialog.setAgeType(FilterConst.AGE_TYPE_SAME);
        dialog.setListener((genderType, ageType) -> {
            chosen.add(genderType);
            chosen.add(ageType);
        });
        dialog.show();
        // The window's y offset from the first show, compared after the second show.
        int y = dialog.getWindow().getAttributes().y;
        // The types given beforehand are highlighted.
        assertTrue(dialog.findViewById(R.id.tv_none_gender).isSelected());
        assertTrue(dialog.findViewById(R.id.tv_age_same).isSelected());

        // The clicks are debounced: each one is taken after the previous has been handled.
        tap(dialog.findViewById(R.id.tv_female));
        tap(dialog.findViewById(R.id.tv_age_smaller));
        assertTrue(dialog.findViewById(R.id.tv_female).isSelected());
        assertFalse(dialog.findViewById(R.id.tv_none_gender).isSelected());
        assertFalse(dialog.findViewById(R.id.tv_age_same).isSelected());

        // Confirm reports gender first and then age, and dismisses the dialog.
        tap(dialog.findViewById(R.id.tv_confrim));
        assertEquals(Arrays.asList(FilterConst.GENDER_TYPE_FEMALE, FilterConst.AGE_TYPE_SMALLER), chosen);
        assertFalse(dialog.isShowing());
        // Shown again, it sits where it sat the first time.
        dialog.show();
        assertEquals(y, dialog.getWindow().getAttributes().y);
    }

    @Test
    public void recordButtonStopsWithTheReleaseAsItWas() {
        final List<Float> stops = new ArrayList<>();
        RecordImage button = new RecordImage(activity);
        button.setMaxClickTime(7000);
        button.setRecordListner(new RecordImage.IRecordListner() {
            public void onMove(MotionEvent event) {
            }

            public void onStart() {
            }

            public void onStop(MotionEvent event, boolean isLongPress) {
                stops.add(event.getRawY());
            }
        });
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The release lands at rawY -500, far from the press at 10, and onStop must receive that
        // -500.
        MotionEvent up = MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, -500, 0);
        button.dispatchTouchEvent(up);
        // As the framework does after dispatch: the event goes back to the pool for the next one.
        up.recycle();
        // A fresh obtain right after recycle can hand back the same pooled object holding y 10. A
        // stop handled later from the recycled event would then read 10, not -500.
        MotionEvent.obtain(0, 410, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Runs anything still posted, so a stop handled late would also be recorded.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(-500f), stops);
    }

    /**
     * Clicks and then drains the main looper, so one click's handling finishes before the next
     * tap.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recentPlayerRowsShowThePlayers() throws Exception {
        // An 8x8 bitmap saved as a PNG in a temporary file gives the image loader a real local
        // image.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File avatar = tmp.newFile("avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SImageLoader.init(activity.getApplication());
        // Ann has an avatar file and is male and online. Bo has no avatar and is female and
        // offline. Between them each branch of the row binding is hit.
        List<RecentPlayer.Player> players = GsonTools.parseDatas("[{\"smallImage\":\"" + Uri.fromFile(avatar)
                + "\",\"male\":true,\"nickName\":\"Ann\",\"win\":3,\"loss\":1,\"online\":true},"
                + "{\"male\":false,\"nickName\":\"Bo\",\"win\":0,\"loss\":2,\"online\":false}]", RecentPlayer.Player.class);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        RecentPlayerAdatper adapter = new RecentPlayerAdatper(R.layout.item_recent_player);
        // The adapter is bound to the list before data is added. The idle that follows then lays
        // the two rows out as children 0 and 1.
        adapter.bindToRecyclerView(list);
        adapter.addData(players);
        ShadowLooper.idleMainLooper();

        View ann = list.getChildAt(0);
        View bo = list.getChildAt(1);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.tv_user_name)).getText().toString());
        // Wins and losses are combined into one string, here 3 and 1 giving "3 wins / 1 losses".
        assertEquals("3 wins / 1 losses", ((TextView) ann.findViewById(R.id.recent_match_result)).getText().toString());
        assertEquals(R.mipmap.pk_male, gender(ann));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.iv_user_online).getVisibility());
        assertEquals("0 wins / 2 losses", ((TextView) bo.findViewById(R.id.recent_match_result)).getText().toString());
        assertEquals(R.mipmap.pk_female, gender(bo));
        assertEquals(View.INVISIBLE, bo.findViewById(R.id.iv_user_online).getVisibility());

        // The avatar shows once loaded.
        SimpleDraweeView head = (SimpleDraweeView) ann.findViewById(R.id.iv_user_head_player);
        MainLooper.runUntil(() -> head.getHierarchy().hasImage());
    }

    /**
     * Finds which mipmap the gender icon came from by asking the drawable's shadow for the
     * resource id it was created from.
     */
    private static int gender(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_user_gender)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void danmakuCommentsScrollAcrossTheirLinesAndStopOnDestroy() throws Exception {
        TestApp.reset();
        // Animation frames follow the clock the test moves.
        ShadowChoreographer.setPaused(true);
        // A self is set first, because each comment shows the signed-in user's nickname, checked
        // below as Ann.
        User self = new User();
        self.setUid(77);
        self.setNickname("Ann");
        LocalManager.getInstance().setSelf(self);
        SImageLoader.init(activity.getApplication());
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        DanmaPresenter danma = new DanmaPresenter();
        danma.init(root);
        // Five comments for four lines, so one has to wait.
        for (int i = 0; i < 5; i++) {
            danma.play("comment " + i);
        }
        frames(100);

        // Four lines, one comment each; the fifth waits for a free line.
        assertEquals(4, root.getChildCount());
        float line = 65 * activity.getResources().getDisplayMetrics().density;
        List<Float> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View comment = root.getChildAt(i);
            assertEquals("Ann", ((TextView) comment.findViewById(R.id.tv_user_nick)).getText().toString());
            assertTrue(((TextView) comment.findViewById(R.id.tv_contect)).getText().toString().startsWith("comment " + i));
            lines.add(((RelativeLayout.LayoutParams) comment.getLayoutParams()).topMargin / line);
        }
        // Four distinct indices mean no two shown comments share a line.
        assertEquals(4, new java.util.HashSet<>(lines).size());
        View first = root.getChildAt(0);
        float start = first.getTranslationX();
        // After two seconds of frames the first comment must have moved left.
        frames(2000);
        assertTrue(first.getTranslationX() < start);

        danma.destroy();
        // Destroy removes every comment view once a few frames have run.
        frames(100);
        assertEquals(0, root.getChildCount());
        // Another 30 s of frames confirms that the waiting fifth comment never appears after
        // destroy.
        frames(30000);
        assertEquals(0, root.getChildCount());
    }

    /**
     * Advances the main looper in 16 ms slices, roughly one frame each, so the paused
     * choreographer delivers one frame per step. An ms value that is not a multiple of 16 rounds
     * up, so 100 runs 7 slices or 112 ms.
     */
    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
