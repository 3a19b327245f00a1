/*
 * Drives each login path through the app's real screens under Robolectric and checks where it
 * ends. The phone path and the three third-party paths first sign an account up through the web
 * API with post (returningPhone or returning, then named). The app's own login then finds a named
 * profile and is expected to start MainActivity. assertLanded then checks the stored user, the IM
 * and platform accounts, that the login screens are finishing, and that no dialog is still
 * showing. until polls a condition while idling the app, for steps that wait on network answers.
 * smsCode reads codes from the web API's log file at a fixed path.
 */
package com.dravonia.sgame.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.phonelogin.PhoneLoginActivity;
import com.dravonia.sgame.login.phonelogin.PhoneVerifyActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.user.edit.UserEditActivity;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.wxapi.WXEntryActivity;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.baidu.location.LocationClient;
import com.netease.nimlib.sdk.NIMClient;
import com.sina.weibo.sdk.auth.sso.WeiboSsoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.QQAuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs from the login screen: phone with the SMS code, WeChat, QQ and Weibo through
 * their stand-ins, the agreement page, and the start after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void phoneLoginWithTheSmsCodeLandsOnTheMainScreen() throws Exception {
        // Builds an 11-digit number that starts with 138. nextInt(90000000) gives 0 to 89999999,
        // so the suffix runs from 10000000 to 99999999; nextInt of 5 gives 13810000005. A random
        // number keeps runs from reusing one number.
        String phone = "138" + (10000000 + new Random().nextInt(90000000));
        // Signs this number up and names its account before the app sees it, so the app treats the
        // login as a returning user's rather than a new one.
        returningPhone(phone);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.ll_long_phone).performClick();
        PhoneLoginActivity numberScreen = (PhoneLoginActivity) TestApp.show(TestApp.nextStarted());
        EditText number = numberScreen.findViewById(R.id.et_phone);
        View next = numberScreen.findViewById(R.id.iv_next);
        // With the field empty, the next arrow is expected to be disabled.
        assertFalse(next.isEnabled());
        // An 11-digit number that the screen is expected to reject: a correct-phone toast appears
        // and no screen starts.
        number.setText("12345678901");
        next.performClick();
        assertEquals(login.getString(R.string.correct_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());

        TestApp.idle();
        number.setText(phone);
        next.performClick();
        final PhoneVerifyActivity codeScreen = (PhoneVerifyActivity) TestApp.show(TestApp.nextStarted());
        final TextView tip = codeScreen.findViewById(R.id.tv_verify_tip);
        // Waits, idling the app, until the tip text is set, then checks that the tip names the
        // number.
        until(() -> tip.length() > 0);
        assertEquals(login.getString(R.string.code_send) + phone, tip.getText().toString());
        EditText codeField = codeScreen.findViewById(R.id.vet_code);
        next = codeScreen.findViewById(R.id.iv_next);
        assertFalse(next.isEnabled());
        // smsCode returns the code sent last for this number. Here that is the app's own request,
        // since returningPhone asked earlier.
        String code = smsCode(phone);
        // Types any code but the real one: 1111 if the real code is 0000, otherwise 0000.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        next.performClick();
        final String failed = login.getString(R.string.login_failed);
        // A wrong code is expected to give the login-failed toast and to leave no stored user.
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LocalManager.getInstance().self());

        TestApp.idle();
        codeField.setText(code);
        next.performClick();
        // The login screen and both phone screens must all be finishing once the main screen
        // starts.
        assertLanded(login, numberScreen, codeScreen);
    }

    @Test
    public void weixinLoginLandsOnTheMainScreen() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.ll_long_wx).performClick();
        // The WeChat button starts WXEntryActivity. The test reads the grant from that intent
        // before letting the app handle it.
        Intent wx = TestApp.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The grant as WeChat hands it to the app, to sign its account up beforehand.
        final String[] code = new String[1];
        // The one-element array lets the anonymous handler pass the code out. The cast assumes the
        // intent holds a SendAuth answer.
        WXAPIFactory.createWXAPI(login, "").handleIntent(wx, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                code[0] = ((SendAuth.Resp) resp).code;
            }
        });
        // Trades the code at WeChat's OAuth token endpoint for the openid and access_token that
        // the account is signed up with.
        JSONObject token = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(
                "https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code&code=" + code[0])
                .build()).execute().body().string());
        returning(3, new JSONObject().put("openid", token.getString("openid"))
                .put("access_token", token.getString("access_token")));

        // Only now does WXEntryActivity run on the same intent, so the app's own login meets the
        // account just signed up.
        TestApp.show(wx);
        assertLanded(login);
    }

    @Test
    public void qqLoginLandsOnTheMainScreen() throws Exception {
        LoginActivity login = loginScreen();
        // The QQ page is built from the intent the button started. Its result intent holds the
        // openid and access_token used to sign the account up.
        Activity qq = grant(login, R.id.ll_long_qq, QQAuthActivity.class);
        Intent result = shadowOf(qq).getResultIntent();
        returning(4, new JSONObject().put("openid", result.getStringExtra("openid"))
                .put("access_token", result.getStringExtra("access_token")));
        // The login screen gets the page's result and is expected to log in with the account
        // signed up just before.
        handBack(login, qq);
        assertLanded(login);
    }

    @Test
    public void weiboLoginLandsOnTheMainScreen() throws Exception {
        LoginActivity login = loginScreen();
        Activity weibo = grant(login, R.id.ll_long_weibo, WeiboSsoActivity.class);
        Intent result = shadowOf(weibo).getResultIntent();
        returning(5, new JSONObject().put("uid", result.getStringExtra("uid"))
                .put("access_token", result.getStringExtra("access_token")));
        handBack(login, weibo);
        assertLanded(login);
    }

    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        loginScreen().findViewById(R.id.tv_protocall).performClick();
        Intent web = TestApp.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://static.service.example/app/h5/service.html", web.getStringExtra("url"));
        assertNotNull(TestApp.show(web));
    }

    @Test
    public void afterALoginTheNextStartGoesToTheMainScreen() throws Exception {
        LoginActivity login = loginScreen();
        // There is no returning call here, so the Weibo account is new and its profile has no
        // name.
        handBack(login, grant(login, R.id.ll_long_weibo, WeiboSsoActivity.class));
        // A new user edits the profile first; the login's location is the home city.
        assertEquals(UserEditActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The expected home is index 2 of LocationClient.DEFAULT_FIX split on commas, that is, its
        // third field.
        assertEquals(LocationClient.DEFAULT_FIX.split(",")[2], LocalManager.getInstance().self().getHome());

        // After the reset, following the launcher is expected to reach MainActivity, so the stored
        // login has to outlast the reset.
        TestApp.reset();
        assertNotNull(TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName())));
    }

    @Test
    public void smsCodeTheServerRefusesIsReported() throws Exception {
        // Opens the code screen directly with the two-digit number 12, skipping the number
        // screen's check. It then waits for the send-failed toast once the server refuses the
        // number.
        TestApp.show(new Intent(TestApp.app(), PhoneVerifyActivity.class).putExtra(PhoneLoginActivity.PHONE, "12"));
        final String failed = TestApp.app().getString(R.string.smg_send_failed_tip);
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity loginScreen() throws Exception {
        return (LoginActivity) TestApp.show(TestApp.follow(TestApp.launcher(), LoginActivity.class.getName()));
    }

    /** Taps a sign-in button; the SDK's page (page) grants at once. */
    private static Activity grant(LoginActivity login, int button, Class<? extends Activity> page) throws Exception {
        // The tap must start the SDK page's intent next, because nextStarted takes it for the page
        // built below.
        login.findViewById(button).performClick();
        return Robolectric.buildActivity(page, TestApp.nextStarted()).setup().get();
    }

    /** Hands the page's result back to the login screen, as the system does. */
    private static void handBack(LoginActivity login, Activity page) {
        // The page's own start intent serves as the request, and its result code and result intent
        // as the answer.
        shadowOf(login).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The main screen starts, with the user, its IM and platform logins kept; no dialog is left. */
    private static void assertLanded(Activity... loginScreens) throws Exception {
        // The main screen must be the next intent started, so nothing else may start between the
        // login and it.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        TestApp.idle();
        User self = LocalManager.getInstance().self();
        // The IM account is the uid as a decimal string, both in YXLoginSP and in NIMClient's
        // current account.
        assertEquals("" + self.getUid(), YXLoginSP.getUserAccount());
        assertEquals("" + self.getUid(), NIMClient.getCurrentAccount());
        // The platform id must equal the uid plus 5000000; for uid 7 that is 5000007.
        assertEquals(5000000 + self.getUid(), PlatformLogic.i().self().getPlatform_id());
        for (Activity screen : loginScreens) {
            assertTrue(screen.isFinishing());
        }
        // Checks every dialog shown during the test, not only the latest, for still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Gives up after 15000 ms of wall time. Each round sleeps 20 ms and idles the app so
        // queued answers run, and fails with "timed out" once the deadline passes with the
        // condition still false.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            TestApp.idle();
        }
    }

    /** The last SMS code for phone in the web API's log. */
    private static String smsCode(String phone) throws Exception {
        String code = null;
        String mark = "SMS code for " + phone + ": ";
        // Reads the log as ISO-8859-1, which maps every byte to a character, so no line fails to
        // decode. Each matching line overwrites code, so the last one wins; null is returned if no
        // line matches.
        for (String line : Files.readAllLines(Paths.get("target/webapi/server.log"), StandardCharsets.ISO_8859_1)) {
            if (line.contains(mark)) {
                // Takes what follows the mark and trims it: for a line ending "SMS code for
                // 13810000005: 0421 " the code is "0421".
                code = line.substring(line.indexOf(mark) + mark.length()).trim();
            }
        }
        return code;
    }

    private static JSONObject post(String path, String... pairs) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // pairs alternates names and values. An odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            body.add(pairs[i], pairs[i + 1]);
        }
        // The call is synchronous, and the answer body must be a JSON object or the JSONObject
        // constructor throws.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.game.example/" + path).post(body.build()).build()).execute().body().string());
    }

    /** Gives the account of a login answer a name: its profile is complete, as a returning user's. */
    private static void named(JSONObject login) throws Exception {
        // The uid and token from the login answer's data object authorise the update.
        JSONObject data = login.getJSONObject("data");
        String info = "{\"base\":{\"name\":\"Lin\"}}";
        // The time is in whole seconds, and the sign covers info followed by time.
        String time = "" + System.currentTimeMillis() / 1000;
        post("updateinfo", "uid", data.getString("uid"), "token", data.getString("token"), "info", info,
                "time", time, "sign", GameContext.getPublicSign(info + time));
    }

    private static void returning(int type, JSONObject info) throws Exception {
        String time = "" + System.currentTimeMillis() / 1000;
        // The sign covers the type, the info JSON and the time, joined in that order. The login
        // answer is then passed to named.
        named(post("login/third", "type", "" + type, "info", info.toString(), "time", time,
                "sign", GameContext.getPublicSign(type + info.toString() + time)));
    }

    private static void returningPhone(String phone) throws Exception {
        String time = "" + System.currentTimeMillis() / 1000;
        // gid goes out as 0, so the signed text is the phone, then "0", then the time.
        post("sms/send", "phone", phone, "gid", "0", "time", time, "sign", GameContext.getPublicSign(phone + "0" + time));
        // The code is read from the server log right after sms/send returns, and is then used for
        // login/phone with the same time value.
        String code = smsCode(phone);
        named(post("login/phone", "phone", phone, "code", code, "time", time,
                "sign", GameContext.getPublicSign(phone + code + time)));
    }
}
