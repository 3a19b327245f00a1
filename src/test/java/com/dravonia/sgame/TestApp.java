package com.dravonia.sgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.greendao.manager.GreenDaoManager;
import com.dravonia.sgame.main.chat.manager.RobotControl;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the app as a whole: a fresh process state, a signed-in user, and starting
 * screens the way the system does, following the screens they start.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets what earlier tests left in the process-wide objects (Robolectric keeps statics). */
    public static void reset() throws Exception {
        Field manager = GreenDaoManager.class.getDeclaredField("mGreenDaoManager");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            GreenDaoManager.getInstance().getDaoMaster().getDatabase().close();
        }
        set(GreenDaoManager.class, "mGreenDaoManager", null);
        set(LocalManager.class, "sInstance", null);
        set(PlatformLogic.class, "sInstance", null);
        set(NotifyLogoutActivity.class, "sShowing", false);
        set(GameListData.class, "sGameItems", null);
        set(GameLoading.class, "sGameLoading", null);
        set(AudioSercives.class, "mInstance", null);
        set(AudioServiceWrap.class, "sInstance", null);
        set(RobotControl.class, "mRobotControl", null);
        // Screens of earlier tests stay subscribed, and a click lets the next one through only once
        // the looper has run, which a test may end before.
        set(EventBus.class, "defaultInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Signs in at the web API as a Weibo user (the login answer's data). */
    public static JSONObject weiboLogin(String weiboUid) throws Exception {
        long time = System.currentTimeMillis() / 1000;
        String info = new JSONObject().put("uid", weiboUid).put("access_token", "t-" + weiboUid).toString();
        FormBody body = new FormBody.Builder().add("type", "5").add("info", info).add("city", "Beijing")
                .add("time", "" + time).add("sign", GameContext.getPublicSign("5" + info + time)).build();
        String answer = new OkHttpClient().newCall(new Request.Builder().url("http://api.game.example/login/third")
                .post(body).build()).execute().body().string();
        return new JSONObject(answer).getJSONObject("data");
    }

    /**
     * A new user, signed in and stored as the app keeps a login: LocalManager's self, the IM
     * account in YXLoginSP, and the IM logged in. Returns the weibo uid (for weiboLogin).
     */
    public static String signUp() throws Exception {
        String weiboUid = UUID.randomUUID().toString();
        JSONObject data = weiboLogin(weiboUid);
        User user = User.parse(new JSONObject().put("code", 0).put("data", data).toString());
        user.setToken(data.getString("token"));
        user.setYxToken(data.getString("yxToken"));
        user.setLtype(data.getInt("ltype"));
        user.setStatus(data.getInt("status"));
        LocalManager.getInstance().setSelf(user);
        YXLoginSP.save("" + user.getUid(), user.getYxToken());
        NIMClient.getService(AuthService.class).login(new LoginInfo("" + user.getUid(), user.getYxToken()));
        idle();
        return weiboUid;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next screen started, waiting up to 15 s (the main looper runs meanwhile). */
    public static Intent nextStarted() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("no screen started");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return next;
    }

    /**
     * Creates, starts and resumes the activity of intent; null when its class is not in the build.
     */
    public static Activity show(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Shows the screen of intent and each screen it leads to, until one of class until starts. */
    public static Intent follow(Intent intent, String until) throws Exception {
        while (!intent.getComponent().getClassName().equals(until)) {
            show(intent);
            intent = nextStarted();
        }
        return intent;
    }

    /** The launcher's intent from the manifest. */
    public static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The texts a screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
