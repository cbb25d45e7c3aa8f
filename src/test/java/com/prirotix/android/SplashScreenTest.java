/*
 * Robolectric tests of the splash launch. With a download due, the launch fetches the stub feed,
 * restores the saved login, sets first-run defaults, the proximity receiver and the update alarm,
 * loads reference data, and opens Main. With no download due, it opens Main after a 3 s delay. The
 * tests also check when an alarm slot may be claimed and that an on-peak mode set by a proximity
 * alert carries over to a reboot and a relaunch.
 */
package com.prirotix.android;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prirotix.android.support.Base64Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void launchDownloadsFlightsAndOpensDashboard() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Credentials are stored Base64-encoded, the form SessionManager restores, so the launch
        // logs in as alice.
        prefs.edit().putString("username", Base64Strings.encodeString("alice"))
                .putString("password", Base64Strings.encodeString("secret")).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The start of Main ends the launch, so waiting for it also covers the download.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("Flights retrieved: 8", ShadowToast.getTextOfLatestToast());
        assertEquals(8, session().getFlightDao().count());
        assertTrue(prefs.getLong("lastFeedBind", 0) > 0);
        assertTrue(SessionManager.loggedIn);
        assertEquals("alice", SessionManager.username);
        assertTrue(prefs.getBoolean("proximityReceiverSet", false));
        // These are the first-run defaults: off-peak mode, a 1 h off-peak interval and a 10 min
        // on-peak interval, all in milliseconds.
        assertFalse(prefs.getBoolean("inOnPeakMode", true));
        assertEquals("3600000", prefs.getString("offPeakUpdateFrequency", null));
        assertEquals("600000", prefs.getString("onPeakUpdateFrequency", null));
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNotNull(ReferenceDataLoader.carParks);
        assertEquals(3, ReferenceDataLoader.carParks.size());
        assertNotNull(ReferenceDataLoader.airportInfo);
    }

    /**
     * A fresh lastFeedBind means no download is due, so the splash screen skips the network.
     */
    private SplashScreen launchNoDownloadDue() {
        prefs().edit().putLong("lastFeedBind", System.currentTimeMillis()).commit();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * Idles first so alarms set from posted work are counted; getNextScheduledAlarm removes the
     * alarm it returns and gives null when none is left.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void launchWithNoDownloadDueOpensMainAfterTheDelay() {
        SplashScreen splash = launchNoDownloadDue();
        // Nothing has started at 2900 ms and Main has started by 3000 ms, which places the delay
        // at 3 s; the failure toast appears because nothing was downloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Unable to get flight data at this time", ShadowToast.getTextOfLatestToast());
        assertFalse(FlightDataSync.downloading);
    }

    /**
     * The launch has just claimed the slot, so a 900000 ms wait is refused and lastAlarmRun stays
     * the same; a run 1200000 ms ago is older than the wait, so the claim succeeds and stamps a
     * newer time.
     */
    @Test
    public void alarmSlotIsClaimedOnlyWhenTheLastRunIsOlderThanTheWait() {
        SplashScreen splash = launchNoDownloadDue();
        long recent = prefs().getLong("lastAlarmRun", 0);
        assertFalse(splash.tryClaimAlarmSlot(900000));
        assertEquals(recent, prefs().getLong("lastAlarmRun", 0));
        long old = System.currentTimeMillis() - 1200000;
        prefs().edit().putLong("lastAlarmRun", old).commit();
        assertTrue(splash.tryClaimAlarmSlot(900000));
        assertTrue(prefs().getLong("lastAlarmRun", 0) > old);
    }

    /**
     * The first launch schedules the 1 h default and stamps lastAlarmRun; the second keeps the
     * saved 900000, schedules nothing while lastAlarmRun is still recent, and registers no second
     * ProximityAlerter.
     */
    @Test
    public void firstLaunchDefaultsAreSetOnce() {
        launchNoDownloadDue();
        assertEquals(3600000, nextAlarm().interval);
        assertTrue(prefs().getLong("lastAlarmRun", 0) > 0);
        prefs().edit().putString("offPeakUpdateFrequency", "900000").commit();
        launchNoDownloadDue();
        assertEquals("900000", prefs().getString("offPeakUpdateFrequency", null));
        assertNull(nextAlarm());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof ProximityAlerter).count());
    }

    /**
     * Entering the airport sets inOnPeakMode; a boot then uses the on-peak frequency, and a
     * relaunch with lastAlarmRun reset to 0 reschedules at the new on-peak value.
     */
    @Test
    public void onPeakModeSetByProximityIsUsedByRelaunchAndReboot() {
        launchNoDownloadDue();
        app.sendBroadcast(new Intent("com.example.android.ProximityAlerter")
                .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        // Reads and discards the alarm that the proximity alert set.
        nextAlarm();
        assertTrue(prefs().getBoolean("inOnPeakMode", false));
        prefs().edit().putString("onPeakUpdateFrequency", "1800000").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1800000, nextAlarm().interval);
        prefs().edit().putString("onPeakUpdateFrequency", "900000").putLong("lastAlarmRun", 0).commit();
        launchNoDownloadDue();
        assertEquals(900000, nextAlarm().interval);
    }
}
