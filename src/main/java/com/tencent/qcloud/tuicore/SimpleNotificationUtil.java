/*
 * Posts one generic notification for a new message or an incoming audio/video call, but only while
 * the app's own process is not in the foreground, and cancels those notifications by fixed ids.
 * initNotification must run first: until it stores the context and the notification manager, every
 * post and cancel returns without doing anything. The message type picks both the text and the id,
 * so a newer notification of the same kind replaces the older one. Tapping the notification sends
 * a broadcast to NotificationClickReceiver.
 */
package com.tencent.qcloud.tuicore;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class SimpleNotificationUtil {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static SimpleNotificationUtil    instance;
    private        NotificationManager       mNotificationManager;
    /**
     * Stored by initNotification; createForegroundNotification needs it for the foreground check,
     * the builder and the click intent.
     */
    private        Context                   mContext;
    /**
     * Only this value is treated as a plain message; 2 or any other int gets the call text and the
     * call id.
     */
    public static final int                  NORMAL_MSG         = 1;
    public static final int                  VIDEO_AUDIO_MSG    = 2;

    public static SimpleNotificationUtil getInstance() {
        if (instance == null) {
            instance = new SimpleNotificationUtil();
        }
        return instance;
    }

    public void initNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A fixed id means each new message notification replaces the previous one rather than adding
     * another. 100002 for messages and 100001 for calls keep the two kinds apart.
     */
    public int getMessageNotificationId() {
        return 100002;
    }

    public int getAudioVideoNotificationId() {
        return 100001;
    }

    public void cancelMessageNotification() {
        if (null == mNotificationManager) {
            return;
        }
        mNotificationManager.cancel(getMessageNotificationId());
    }

    public void cancelAudioVideoNotification() {
        if (null == mNotificationManager) {
            return;
        }
        mNotificationManager.cancel(getAudioVideoNotificationId());
    }

    /**
     * Removes every notification this app has posted, not only the two fixed ids.
     */
    public void cancelAll() {
        if (null == mNotificationManager) {
            return;
        }
        mNotificationManager.cancelAll();
    }

    public void createForegroundNotification(int type) {
        if (null == mNotificationManager) return;
        // Nothing is posted while the app is in front, because the user can already see the event.
        if (isAppRunningForeground(mContext)) { // 应用在前台，不需要通知
            return;
        }
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // fail, so doing this on every post is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("im_channel_id", "即时通讯", importance);
            long[] vibrationPattern = {0};
            notificationChannel.setVibrationPattern(vibrationPattern);
            notificationChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Below API 26 the channel id is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "im_channel_id");
        builder.setSmallIcon(R.drawable.tuicore_ic_launcher);
        builder.setContentTitle("新消息");
        builder.setContentText(type == NORMAL_MSG ? "您收到一条新消息" : "您收到一条音视频通话的来电");
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // A tap goes to a broadcast receiver rather than straight to an activity.
        Intent clickIntent = new Intent(mContext, NotificationClickReceiver.class);
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE here.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(mContext, 0, clickIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Request code 0 with the same intent resolves to the same PendingIntent on every post.
        builder.setContentIntent(clickPendingIntent);
        Notification notification = builder.build();
        if (null != mNotificationManager) {
            // Example: type 1 posts under id 100002, and type 2 posts under id 100001.
            mNotificationManager.notify(type == NORMAL_MSG ? getMessageNotificationId() : getAudioVideoNotificationId(), notification);
        }
    }

    /**
     * Returns true only if a running process is both IMPORTANCE_FOREGROUND and named exactly as
     * the package. Processes with a suffixed name such as ":push" do not count.
     */
    public boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();//用于获取正在运行的进程列表
        // The list can be null, and that case is reported as not foreground.
        if (runningProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
            if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && procInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
