/*
 * Holds the parts of one notification and posts it on show() under the id given at construction. A
 * later show() with the same id replaces the earlier notification. Sound, vibration and lights use
 * the system defaults, and the notification clears itself when tapped.
 */
package com.prirotix.android.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
    private int id;
    private int icon;
    private String tickerText;
    private String title;
    private String text;
    private Intent intent;

    private Context context;
    private NotificationManager manager;

    public NotificationHelper(Context context,
                              int id,
                              int icon,
                              String tickerText,
                              String title,
                              String text,
                              Intent intent) {
        this.context = context;
        this.icon = icon;
        this.tickerText = tickerText;
        this.title = title;
        this.text = text;
        this.intent = intent;
        this.id = id;
        // The manager is looked up once here and reused on every show().
        this.manager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show() {
        Notification note = new Notification(this.icon,
                this.tickerText,
                System.currentTimeMillis());
        note.defaults |= Notification.DEFAULT_VIBRATE;
        note.defaults |= Notification.DEFAULT_LIGHTS;
        note.defaults |= Notification.DEFAULT_SOUND;
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingIntent;
        // When no intent was given, an empty Intent is wrapped instead, so setLatestEventInfo
        // always receives a PendingIntent. Both branches use request code 0 and flags 0.
        if (this.intent != null) {
            pendingIntent = PendingIntent.getActivity(context,
                    0,
                    this.intent,
                    0);
        } else {
            Intent blankIntent = new Intent();
            pendingIntent = PendingIntent.getActivity(context,
                    0,
                    blankIntent,
                    0);
        }

        String contentTitle = this.title;
        String contentText = this.text;
        note.setLatestEventInfo(this.context,
                contentTitle,
                contentText,
                pendingIntent);
        this.manager.notify(this.id, note);
    }
}
