/*
 * Builds and posts notifications on one high-importance channel, which is created on first use on
 * Android O and later; tapping a notification opens the given intent. With an image URL the
 * picture is downloaded on the calling thread and shown as a big picture. Without one, or when the
 * download fails, the message is shown as expandable text. The timestamp string sets the
 * notification time, and the current time is used when it does not parse. playNotificationSound
 * and isAppIsInBackground stand apart from posting.
 */
package com.belladex.kikuubo.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belladex.kikuubo.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Posts push notifications (plain or with a big picture), plays the notification sound and tells
 * whether the app is in the background.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * One channel id shared by every notification posted here; the channel is created once and
     * then reused.
     */
    private static final String CHANNEL_ID = "my_package_channel_1";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /** Downloads imageUrl for a big-picture notification; without an image the text is shown in full. */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // A null or empty message posts nothing, even when a title or image is given.
        if (TextUtils.isEmpty(message))
            return;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; getNotificationChannel returns null until the
        // first creation, so later calls skip creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "my_package_channel", NotificationManager.IMPORTANCE_HIGH));
        }
        // one request code per notification, so an older one keeps its own extras
        int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The download blocks until the image is read; a null bitmap selects the text style below.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        NotificationCompat.Style style = bitmap != null
                ? new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(bitmap)
                : new NotificationCompat.BigTextStyle().bigText(message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(style)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // Posted under the same id that served as the PendingIntent request code.
        manager.notify(id, builder.build());
    }

    private Bitmap getBitmapFromURL(String url) {
        // Any failure, such as a malformed URL or a network error, is logged and returns null;
        // data that cannot be decoded also gives null from decodeStream.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "Image: " + e.getMessage());
            return null;
        }
    }

    /** Server time "yyyy-MM-dd HH:mm:ss"; anything else gives the current time. */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // Locale.US makes parsing the same on any device locale; a null or differently
            // formatted string throws and falls through to the current time.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp);
            return date.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone may return null, and then nothing plays.
        if (ringtone != null)
            ringtone.play();
    }

    /** True unless one of the app's processes is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        // Only a process with foreground importance whose package list contains
                        // this app's package name counts as foreground.
                        if (pkg.equals(context.getPackageName()))
                            return false;
                    }
                }
            }
        }
        return true;
    }
}
