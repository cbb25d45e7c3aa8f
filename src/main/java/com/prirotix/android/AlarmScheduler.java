/*
 * Wraps AlarmManager to fire a broadcast Intent once or repeatedly after a delay in milliseconds.
 * The caller builds it with the delay, repeat flag, interval and Intent, then calls
 * createPendingIntent, then schedule; cancel undoes the alarm. Both schedule and cancel use the
 * PendingIntent that only createPendingIntent sets, so that call must come first.
 */
package com.prirotix.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    Boolean repeating;
    Context context;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Intent intent;
    int initialDelay;
    int repeatInterval;

    /**
     * Millisecond unit constants for building delays, e.g. 5 * oneMinute = 300000.
     */
    int oneSecond = 1000;
    int oneMinute = 60 * oneSecond;
    int oneHour = 60 * oneMinute;

    public AlarmScheduler(int initialDelay, Boolean repeating, int repeatInterval, Intent intent, Context context) {
        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.repeating = repeating;
        this.context = context;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.intent = intent;
    }

    public void createPendingIntent() {
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, this.intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void schedule() {
        if (this.repeating) {
            // Times are wall-clock milliseconds from now, and the inexact variant lets the system
            // batch repeats.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + initialDelay, repeatInterval, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + initialDelay, pendingIntent);
        }
    }

    public void cancel() {
        alarmManager.cancel(pendingIntent);
    }
}
