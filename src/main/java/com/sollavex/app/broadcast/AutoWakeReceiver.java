/*
 * Posts a notification when the wakeup action is received. The text is one of three string
 * resources picked at random, and tapping the notification opens WelcomeActivity.
 */
package com.sollavex.app.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sollavex.app.R;
import com.sollavex.app.welcome.view.WelcomeActivity;

import java.util.Random;

public class AutoWakeReceiver extends BroadcastReceiver {
    /**
     * The seed is fixed at 11, so each time the class is loaded the three texts are picked in the
     * same sequence.
     */
    private static Random sRandom = new Random(11);
    private NotificationManager mNotMr;
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.sollavex.app.action.wakeup".equals(intent.getAction())) {
            popNotification(context);
        }
    }

    private void popNotification(Context context) {
        // nextInt(3) returns 0, 1 or 2, which selects one of the three titles.
        int seek = sRandom.nextInt(3);

        String randomContent;
        if (seek == 0) {
            randomContent = context.getString(R.string.app_notification_title_1);
        } else if (seek == 1) {
            randomContent = context.getString(R.string.app_notification_title_2);
        } else if (seek == 2) {
            randomContent = context.getString(R.string.app_notification_title_3);
        } else {
            randomContent = context.getString(R.string.app_notification_title_1);
        }

        //设置点击事件
        mNotMr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP brings an
        // existing WelcomeActivity forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The text goes in as content info and as big text, and no content title is set.
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentInfo(randomContent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.bigText(randomContent);

        mBuilder.setStyle(bigTextStyle);

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        // The id is fixed at 2, so a new wakeup notification replaces the one before it instead of
        // adding another.
        mNotMr.notify(2, mBuilder.build());
    }

}
