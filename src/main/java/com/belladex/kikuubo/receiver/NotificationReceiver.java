/*
 * Posts a system notification when a broadcast carrying "title" and "message" extras arrives, and
 * tapping it opens the splash activity above a built back stack. onReceive asks
 * setNotificationChannel for a builder, which on Android 8 and later first registers a
 * high-importance channel if none exists. It then fills the builder and posts the notification
 * under a random id, so separate broadcasts show as separate notifications. Two static helpers sit
 * beside the receive path: one turns the default time zone into text, the other parses an HH:mm:ss
 * string into milliseconds.
 */
package com.belladex.kikuubo.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.SplashScreenActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The back stack is taken from SplashScreenActivity's declared parent, so pressing back
        // after a tap goes to that parent rather than leaving the app.
        Intent splashIntent = new Intent(context, SplashScreenActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(SplashScreenActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(splashIntent);

        // Either extra may be absent, in which case title or message is null and the notification
        // shows no text for it.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place rather than duplicated.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //Build Notification
        NotificationCompat.Builder notificationCompatBuilder = setNotificationChannel(context);

        Random generator = new Random();
        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. Because the id differs
        // between broadcasts, a new post usually adds a notification rather than replacing the
        // last one.
        int notificationId = generator.nextInt(9999 - 1000) + 1000;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Several setters run twice, and a builder keeps the last value, so the notification gets
        // the app icon as its small icon, auto-cancel off and the current time. Sound and
        // vibration set here apply only below Android 8; from then on the channel's settings
        // govern them.
        Notification notification = notificationCompatBuilder
                .setSmallIcon(R.color.white)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setSmallIcon(R.drawable.app_icon)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.color.white))
                .setContentText(message).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Returns a builder bound to a fixed channel id on Android 8 and later, creating that channel
     * only when the system does not already have it. Since its importance and vibration are
     * applied only at creation, editing them here affects only devices where the channel does not
     * exist yet. Older versions get a builder with no channel.
     */
    private NotificationCompat.Builder setNotificationChannel(Context context) {
        NotificationCompat.Builder notificationCompatBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", importance);
                    notificationChannel.setDescription("my_package_first_channel");
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            notificationCompatBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            return notificationCompatBuilder;

        } else {
            notificationCompatBuilder = new NotificationCompat.Builder(context);
        }
        return notificationCompatBuilder;
    }

    /**
     * Returns the default TimeZone object's string form.
     */
    public static String getTimeStamp() {
        return String.valueOf(TimeZone.getDefault());
    }

    /**
     * Fields missing from the pattern default to the epoch day, so for a UTC default zone
     * "01:00:00" gives 3600000. Text that does not parse is printed and yields 0.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
