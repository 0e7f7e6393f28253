/*
 * Receives Firebase Cloud Messaging events and shows each incoming message as a system
 * notification. A refreshed token is saved to shared preferences under "GoogleToken" and passed to
 * Util.subscribe. onMessageReceived takes the title and body from the notification payload when
 * that payload has a body, and otherwise from the data map's "title" and "body" keys. It hands
 * them to sendNotification, which builds a notification that opens MainActivity when tapped. The
 * other overridden callbacks add nothing beyond the superclass.
 */
package com.camera.latte;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.camera.latte.ui.MainActivity;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.SharedPrefUtil;
import com.camera.latte.utils.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * 接收Firebase推送消息并展示到通知栏
 * <p>
 * 消息分为两种类型：通知消息（notification）和数据消息（data）
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Last token this service instance received; it is only written in sendRegistrationToServer.
     */
    private String mToken;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("消息服务已开启");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.i("Google token", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Saves the token under "GoogleToken", then subscribes with it; each refresh overwrites the
     * stored value.
     */
    private void sendRegistrationToServer(String token) {
        mToken = token;
        SharedPrefUtil.put("GoogleToken", mToken);

        Util.subscribe(mToken);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // FCM calls this for data messages, and for notification messages while the app is in the
        // foreground.
        super.onMessageReceived(remoteMessage);
        //收到消息，消息分类1、onMessageReceived中实现展示 2、getData中解析展示
        if (remoteMessage.getNotification() != null) {
            LogUtil.e("APP处于前台消息标题" + remoteMessage.getNotification().getTitle());
            LogUtil.e("APP处于前台消息内容" + remoteMessage.getNotification().getBody());
        }
        LogUtil.e("Data消息（为空）" + remoteMessage.getData());
        LogUtil.e("服务器" + remoteMessage.getFrom());

        // The notification payload wins only when its body is non-null. For example, a
        // notification with a title but no body falls through to the data map. Missing data keys
        // give a null title, which sendNotification replaces with "notification", and a null text.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            //收到消息通知消息
            sendNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

        } else {
            //收到Data数据类型的消息通知
            sendNotification(getApplicationContext(), remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
        }

    }

    /**
     * This callback, onMessageSent and onSendError only delegate to the superclass.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

    //通知栏
    private void sendNotification(Context context, String title, String text) {
        //点击通知消息栏意图
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared instead of a
        // new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // The same id is given to the builder and to the channel created below, so on Android 8.0+
        // the notification is posted into that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        //默认通知声音
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The launcher icon is decoded again for every notification and used as the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        //Android8.0后需要增加通道
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setTicker(title)   //首次生成时显示在状态栏的提示信息
                        .setSmallIcon(R.drawable.ic_small) //小图标
                        .setContentTitle(title != null ? title : "notification")   //标题
                        .setContentText(text)  //内容
                        .setAutoCancel(true)   //用户点击后自动清除
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(bitmap); //下拉看到的大图标

        // The notification is posted under the fixed id 0, so a newer message replaces the one
        // already shown instead of adding another.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, "notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        //发起通知
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
