/*
 * Handles taps on push notifications. When the payload marks the notification as a chat message,
 * it opens the app's notification entry activity and passes it an empty message for that session;
 * otherwise it returns false. The launch target comes from the SDK notification config, and falls
 * back to the package's launch activity when no entrance is set.
 */
package com.dravonia.sgame.mixpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.yunxinim.YXNimSDKOptionConfig;

import java.util.ArrayList;
import java.util.Map;

public class DemoMixPushMessageHandler implements MixPushMessageHandler {

    private static final String TAG = DemoMixPushMessageHandler.class.getSimpleName();

    /**
     * payload json string中的sessionID字段
     */
    public static final String PAYLOAD_SESSION_ID = "sessionID";

    /**
     * payload json string中的sessionType字段
     */
    public static final String PAYLOAD_SESSION_TYPE = "sessionType";

    /**
     * payload json string中的是否是消息通知字段
     */
    public static final String IS_MESSAGE = "IS_MESSAGE";

    /**
     * 通知栏消息点击处理，payload中IS_MESSAGE为"1"时，按sessionID和sessionType打开对应的聊天界面。
     **/
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        LogUtils.d(TAG, "rev pushMessage payload " + payload);

        String isMessage = payload.get(IS_MESSAGE);
        String sessionID = payload.get(PAYLOAD_SESSION_ID);
        String sessionType = payload.get(PAYLOAD_SESSION_TYPE);
        // isMessage must be exactly "1"; a missing, empty or different value skips the launch and
        // returns false.
        if (!TextUtils.isEmpty(isMessage) && isMessage.equals("1")) {
            // Integer.valueOf throws NumberFormatException when sessionType is missing or not
            // numeric, so every message payload must carry a numeric sessionType.
            SessionTypeEnum sessionTypeEnum = SessionTypeEnum.typeOfValue(Integer.valueOf(sessionType));
            ArrayList<IMMessage> list = new ArrayList<>();
            // The empty message carries only the session id and type, with time 0, which tells the
            // opened screen which chat the notification belongs to.
            IMMessage emptyMessage = MessageBuilder.createEmptyMessage(sessionID, sessionTypeEnum, 0L);
            list.add(emptyMessage);
            Intent i = new Intent();
            i.setComponent(initLaunchComponent(context));
            // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the target activity
            // instead of stacking a new one. NEW_TASK is needed because the context passed in may
            // not be an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The messages travel in an ArrayList, so putExtra uses its Serializable overload.
            i.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", list);
            i.putExtra("ceshi", 1234567890);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * 不清理通知栏，始终返回 false
     */
    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return false;
    }

    /**
     * Uses the notificationEntrance activity from the SDK config when one is set; otherwise it
     * takes the component of the package's launch intent.
     */
    private ComponentName initLaunchComponent(Context context) {
        StatusBarNotificationConfig config = YXNimSDKOptionConfig.getNotificationConfig();
        Class<? extends Activity> entrance = config.notificationEntrance;
        ComponentName componentName;
        if (entrance == null) {
            componentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
        } else {
            componentName = new ComponentName(context, entrance);
        }

        return componentName;
    }
}
