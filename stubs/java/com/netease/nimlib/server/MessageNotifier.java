// Stand-in for the NetEase IM SDK's message notifications: an incoming message shows in the
// status bar (StatusBarNotificationConfig); a tap hands its payload to the app's push handler
// (NIMPushClient), or else opens the notification entrance with the message.
package com.netease.nimlib.server;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MessageNotifier extends BroadcastReceiver {

    private static final String ACTION_CLICKED = "com.netease.nimlib.server.NOTIFICATION_CLICKED";
    private static final String CHANNEL = "nim_message";
    private static final String EXTRA_PAYLOAD = "payload";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_ENTRANCE = "entrance";
    /** The extra that carries the tapped messages to the entrance activity. */
    private static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    static void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_CLICKED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new MessageNotifier(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new MessageNotifier(), filter);
        }
    }

    static void show(Context context, StatusBarNotificationConfig config, MessageImpl message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The payload the push handler reads: the message's push payload plus its conversation.
        HashMap<String, String> payload = new HashMap<>();
        if (message.pushPayload != null) {
            for (Map.Entry<String, Object> e : message.pushPayload.entrySet()) {
                payload.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        payload.put("sessionID", message.sessionId);
        payload.put("sessionType", String.valueOf(message.sessionType.getValue()));
        Intent tap = new Intent(ACTION_CLICKED).setPackage(context.getPackageName())
                .putExtra(EXTRA_PAYLOAD, payload)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_ENTRANCE, config.notificationEntrance);
        int id = config.notificationFolded ? 0 : AccountStore.key(message.sessionId, message.sessionType).hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.fromAccount)
                .setContentText(message.pushContent != null ? message.pushContent : message.content)
                .setWhen(message.time)
                .setAutoCancel(true)
                .setContentIntent(pending);
        if (config.ledOnMs > 0) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        nm.notify(CHANNEL, id, builder.build());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        Map<String, String> payload = (Map<String, String>) intent.getSerializableExtra(EXTRA_PAYLOAD);
        MixPushMessageHandler handler = NIMPushClient.getMixPushMessageHandler();
        if (handler != null && handler.onNotificationClicked(context, payload)) {
            return;
        }
        Class<?> entrance = (Class<?>) intent.getSerializableExtra(EXTRA_ENTRANCE);
        Intent open = entrance != null ? new Intent(context, entrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return;
        }
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add((IMMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        open.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(open);
    }
}
