package com.dravonia.sgame;

import android.content.Context;
import android.content.Intent;

import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.LoginActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

/**
 * The launcher, and the screen a tapped IM notification opens (the notification's messages come
 * in the extra EXTRA_NOTIFY_CONTENT). Without a signed-in user it leads to the login screen; else
 * it renews the platform login (an invalid app token ends the session there) and leads to the
 * main screen, and for a tapped notification on to the chat of its conversation.
 */
public class SplashActivity extends BaseActivity {

    /** The IM SDK's extra: an ArrayList of IMMessage whose session is the tapped conversation. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    /** The login screen, as a new task. */
    static Intent loginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        User self = LocalManager.getInstance().self();
        if (self == null) {
            startActivity(loginIntent(this));
            finish();
            return;
        }
        PlatformLogic.i().login(self, new PlatformLogic.ILoginListner() {
            @Override
            public void onLogin(CommonUser user) {
                // Without an answer the platform login of the last start stays in use.
                if (!isFinishing()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    openNotifiedChat();
                    finish();
                }
            }
        });
    }

    /** Opens the friend chat of a tapped notification, over the main screen. */
    private void openNotifiedChat() {
        @SuppressWarnings("unchecked")
        List<IMMessage> messages = (List<IMMessage>) getIntent().getSerializableExtra(EXTRA_NOTIFY_CONTENT);
        if (messages == null || messages.isEmpty()) {
            return;
        }
        final String account = messages.get(0).getSessionId();
        User user = LocalManager.getInstance().getUserById(Long.parseLong(account));
        if (user != null) {
            ChatActivity.startChat(this, account, user, account);
            return;
        }
        // Not stored yet: the server's profile; an empty answer when it does not know the account.
        LocalManager.getInstance().getUserById(Collections.singletonList(account), new LocalManager.IUsersListner() {
            @Override
            public void onLoad(List<User> users) {
                ChatActivity.startChat(SplashActivity.this, account, users.isEmpty() ? null : users.get(0), account);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
