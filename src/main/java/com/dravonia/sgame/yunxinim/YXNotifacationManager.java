/*
 * A lazily created singleton that watches NIM custom notifications and can post status-bar
 * notifications. registerObservers stores a Context and subscribes commandObserver, and
 * unRegisterObservers clears the Context and removes the same observer. For each notification in
 * the system account's session, the JSON content is parsed. Message types 0, 1001, 1002 and 1003
 * post a P2PMsgEvent on EventBus and then save the content locally as an incoming text message
 * from that account. showNotification uses the stored Context, so it works only between
 * registerObservers and unRegisterObservers.
 */
package com.dravonia.sgame.yunxinim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.yunxinim.event.P2PMsgEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class YXNotifacationManager {


    /**
     * These match the msg_type field of the notification JSON. Type 0 and types 1001 to 1003 are
     * handled, type 1 is ignored.
     */
    public static final int EVENT_TYPE_TEXT = 0;

    public static final int EVENT_TYPE_P2PCHAT_INPUTING = 1;//对方所输入的事件类型

    public static final int EVENT_TYPE_REJECT_USER_PHOTO = 1001;//封面图不合法

    public static final int EVENT_TYPE_REJECT_USER_AUDIO = 1002;//语音认证不合法

    public static final int EVENT_TYPE_REJECT_USER_NICKNAME = 1003;//昵称不合法

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static YXNotifacationManager instance = null;

    /**
     * Set by registerObservers and cleared by unRegisterObservers. showNotification needs it to be
     * set.
     */
    private Context context;

    private YXNotifacationManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static YXNotifacationManager getInstance() {
        if (instance == null)
            synchronized (YXNotifacationManager.class) {
                if (instance == null) {
                    instance = new YXNotifacationManager();
                }
            }
        return instance;
    }

    public void registerObservers(Context context) {
        // The context is stored before subscribing, so it is in place once notifications start
        // arriving.
        this.context = context;
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, true);
    }

    public void unRegisterObservers() {
        this.context = null;
        // Passing false removes the subscription. It must be the same commandObserver object that
        // was registered.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, false);
    }

    //自定义系统通知回调
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        // Runs for each incoming custom notification, logs its fields, then handles only non-empty
        // content from the system account session.
        @Override
        public void onEvent(CustomNotification message) {
            String content = message.getContent();
            String apnsText = message.getApnsText();
            String account = message.getFromAccount();
            String sessionId = message.getSessionId();
            long time = message.getTime();
            Map<String, Object> map = message.getPushPayload();
            LogUtils.d("YXCustomNotification", "content=" + content);
            LogUtils.d("YXCustomNotification", "apnsText=" + apnsText);
            LogUtils.d("YXCustomNotification", "account=" + account);
            LogUtils.d("YXCustomNotification", "sessionId=" + sessionId);
            LogUtils.d("YXCustomNotification", "time=" + time);
            LogUtils.d("YXCustomNotification", "time=" + System.currentTimeMillis());
            LogUtils.d("YXCustomNotification", "map=" + map);

            if (!TextUtils.isEmpty(content)) {
                // Only notifications whose session id equals SYSTEM_NOTIFACATION_ACCOUNT are
                // handled; all others are logged and dropped.
                if (sessionId.equals(YXNimSDKOptionConfig.SYSTEM_NOTIFACATION_ACCOUNT)) {
                    // The event wraps the raw notification. Its type is set later, in sendEvent.
                    P2PMsgEvent event = new P2PMsgEvent(message);
                    try {
                        // For example, {"msg_type":1001,"content":"x"} leads to
                        // manageSystemNotification(1001, "x", event). A missing key or a
                        // non-integer msg_type throws JSONException, and no event is posted.
                        JSONObject json = new JSONObject(content);
                        int msg_type = json.getInt("msg_type");
                        String contentStr = json.getString("content");
                        switch (msg_type) {
                            // Type 1 posts no event and saves no message.
                            case EVENT_TYPE_P2PCHAT_INPUTING:
                                break;
                            case EVENT_TYPE_TEXT://对方发送的文本信息
                                manageSystemNotification(msg_type, contentStr, event);
                                break;
                            case EVENT_TYPE_REJECT_USER_PHOTO://封面图不合法
                                manageSystemNotification(msg_type, contentStr, event);
                                break;
                            case EVENT_TYPE_REJECT_USER_AUDIO://语音认证不合法
                                manageSystemNotification(msg_type, contentStr, event);
                                break;
                            case EVENT_TYPE_REJECT_USER_NICKNAME://昵称不合法
                                manageSystemNotification(msg_type, contentStr, event);
                                break;
                            // Unknown types are dropped the same way as type 1.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, and the notification has no further
                        // effect.
                        e.printStackTrace();
                    }

                    LogUtils.d("YXCustomNotification", "=====================================");
                }
            }
        }
    };



    /**
     * 处理系统通知
     *
     * @param data
     */
    private void manageSystemNotification(int type, String data, P2PMsgEvent event) {
        // Subscribers receive the event before the local message is saved.
        sendEvent(type, event);
        // Builds a P2P text message in the system account's session that holds the parsed content
        // string. Setting the direction to In makes it a received message.
        IMMessage message = MessageBuilder.createTextMessage(YXNimSDKOptionConfig.SYSTEM_NOTIFACATION_ACCOUNT, SessionTypeEnum.P2P, data);
        message.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /**
     * Sets the type on the shared event and posts it on the default EventBus.
     */
    private void sendEvent(int type, P2PMsgEvent event) {
        event.setEventType(type);
        EventBus.getDefault().post(event);
    }

    /**
     * 显示推送通知
     *
     * @param totle
     * @param id
     */
    public void showNotification(String notification, String totle, int id) {
        // The context must have been set by registerObservers. After unRegisterObservers it is
        // null and this line fails.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        // Every call uses request code 1, so all notifications share one PendingIntent that
        // FLAG_UPDATE_CURRENT refreshes. Tapping a notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notify2;
        // Below API 21 it uses the support NotificationCompat builder, otherwise the framework
        // builder. Both get the same settings, a fixed title and the notification argument as the
        // text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //android5.0以下
            notify2 = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setContentText(notification)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build();
        } else {
            //android 5.0以上
            notify2 = new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setContentText(notification)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build();

        }
        // A call with an id already showing replaces that notification, and different ids appear
        // side by side.
        nm.notify(id, notify2);
    }

}
