/*
 * Robolectric tests of background work: the update alarm firing a download, proximity alerts
 * switching between off-peak and on-peak modes, boot and package-replaced receivers recreating the
 * alarm, and the preferences screen logging out or rescheduling. The helpers idle the main looper
 * before reading the shadow alarm and notification managers, so alarms and notices set from posted
 * work are visible. Intervals are in milliseconds: 600000 is 10 min, 900000 is 15 min and 3600000
 * is 1 h.
 */
package com.prirotix.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotix.android.database.FavFlight;
import com.prirotix.android.widgets.EmaWidgetProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestBase {

    /**
     * Shadow of the app's AlarmManager, used to read and fire the scheduled alarms.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * getNextScheduledAlarm removes the alarm it returns, so each reading sees only alarms set
     * since the previous one; -1 means none is pending, which is how the tests check that an alarm
     * was cancelled.
     */
    private long scheduled() {
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm a = alarms().getNextScheduledAlarm();
        return a == null ? -1 : a.interval;
    }

    /**
     * Returns the text of the notification posted under this id, or null when there is none; the
     * tests read id 0 for the favourite-flight update and id 900 for the airport proximity notice.
     */
    private String notice(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Stamping lastFeedBind with the current time means no download is due, so the splash launch
     * only sets up the update alarm that the tests then fire or read.
     */
    private void launchSplash() {
        prefs().edit().putLong("lastFeedBind", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
    }

    @Test
    public void updateAlarmDownloadsRefreshesFavouritesAndWidgets() throws Exception {
        // The widget is bound to the favourite through the ema_widget_<id> preference, whose value
        // joins the flight number, the date and time, and the direction with hyphens.
        session().getFavFlightDao().insert(new FavFlight(null, "EI 231", "Dublin", "T1", "Tuesday, 15 December 2026", "07:45", "Scheduled", "A"));
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(EmaWidgetProvider.class, R.layout.widget_layout);
        prefs().edit().putString("ema_widget_" + id, "EI 231-Tuesday, 15 December 2026 07:45-A").commit();
        launchSplash();
        // On the first firing lastFeedBind is fresh, so isDownloadDue is false and no flights may
        // be stored; the sleep gives any worker thread a chance to run before the count is
        // checked.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, session().getFlightDao().count());
        // Zeroing lastFeedBind makes a download due, so the second firing fetches the stub feed of
        // 8 flights and the callback updates the favourite, notification 0 and the widget to
        // Landed.
        prefs().edit().putLong("lastFeedBind", 0).commit();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idleUntil(() -> notice(0) != null);
        assertEquals(8, session().getFlightDao().count());
        assertEquals("EI 231 | Landed", notice(0));
        assertEquals("Landed", session().getFavFlightDao().loadAll().get(0).getStatus());
        TextView status = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_status);
        assertEquals("Landed", status.getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                && new ComponentName(app, EmaWidgetProvider.class).equals(i.getComponent())));
        // A feed without its departures section still stores the arrivals and ends the download
        FlightDataSync.downloading = true;
        // The response is built with Gson and passed in directly, so no network is used;
        // downloading was set just before, so the test can see handleResponse clear it.
        new FlightDataResponseListener(app, new WidgetUpdateCallback(null, app)).handleResponse(
                new Gson().fromJson("{arrivals:{flights:[{flightNumber:'EI 231',aOrD:'A'}]}}", FlightDataResponse.class));
        // The count drops from 8 to 1, so the stored flights are replaced by this response rather
        // than added to.
        assertEquals(1, session().getFlightDao().count());
        assertFalse(FlightDataSync.downloading);
        // A request's JSON body, headers and params reach Volley
        GsonRequest<FlightDataResponse> post = new GsonRequest<>(1, "http://flightdata.example/", new JSONObject("{\"a\":1}"),
                FlightDataResponse.class, Collections.singletonMap("X-A", "1"), Collections.singletonMap("p", "q"), null, null);
        // Method 1 is Volley's POST; the body is the JSON object's string form as bytes, and the
        // header and parameter maps come back as passed to the constructor.
        assertEquals("{\"a\":1}", new String(post.getBody()));
        assertEquals("1", post.getHeaders().get("X-A"));
        assertEquals("q", post.getParams().get("p"));
    }

    /**
     * Tests that entering the airport switches to on-peak mode with its 10 min alarm and that
     * leaving returns to the 1 h off-peak alarm, each with a proximity notice.
     */
    @Test
    public void proximityAlertSwitchesModeReschedulesAndNotifies() {
        launchSplash();
        // Discards the alarm set by the launch, so the next reading comes from the alert alone.
        scheduled();
        Intent alert = new Intent("com.example.android.ProximityAlerter");
        app.sendBroadcast(alert.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        assertEquals(600000, scheduled());
        assertTrue(prefs().getBoolean("inOnPeakMode", false));
        assertTrue(notice(900).startsWith("You have entered the airport"));
        app.sendBroadcast(alert.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        assertEquals(3600000, scheduled());
        assertFalse(prefs().getBoolean("inOnPeakMode", true));
        assertTrue(notice(900).startsWith("You have left the airport"));
        // With the on-peak frequency at 0, leaving still keeps an off-peak alarm, but entering
        // cancels it and schedules none.
        prefs().edit().putString("onPeakUpdateFrequency", "0").commit();
        app.sendBroadcast(alert.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextScheduledAlarm leaves the alarm in place, so the cancel on the next alert has
        // something to remove.
        assertNotNull(alarms().peekNextScheduledAlarm());
        app.sendBroadcast(alert.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        assertEquals(-1, scheduled());
    }

    /**
     * Only a replace of the app's own package may recreate the alarm, and the test checks this
     * with another package's name.
     */
    private void replaced(String pkg) {
        // Robolectric registers manifest filters without their data scheme: deliver directly
        new ReCreateAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg)));
    }

    /**
     * Boot schedules the stored 900000 ms off-peak alarm; because scheduled() consumes it, the -1
     * after another package's replace shows that replace set nothing, and a frequency of 0 makes
     * boot schedule nothing.
     */
    @Test
    public void bootAndOwnReinstallRecreateTheAlarm() {
        prefs().edit().putString("offPeakUpdateFrequency", "900000").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(900000, scheduled());
        replaced("com.other.app");
        assertEquals(-1, scheduled());
        replaced(app.getPackageName());
        assertEquals(900000, scheduled());
        prefs().edit().putString("offPeakUpdateFrequency", "0").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(-1, scheduled());
    }

    private ActivityController<Preferences> openPreferences() {
        return Robolectric.buildActivity(Preferences.class).setup();
    }

    /**
     * Sets the list value as if the user had picked it, then takes the screen through pause, stop
     * and destroy so its closing callbacks run before the alarm is read.
     */
    private void choose(ActivityController<Preferences> c, String key, String value) {
        ((ListPreference) c.get().findPreference(key)).setValue(value);
        c.pause().stop().destroy();
    }

    @Test
    public void preferencesLogOutAndNewFrequencyReschedules() {
        SessionManager.username = "alice";
        SessionManager.password = "secret";
        SessionManager.loggedIn = true;
        SessionManager.saveCredentials(app);
        BookingStorage.saveBookings(app, "{\"bookings\":[]}");
        prefs().edit().putString("offPeakUpdateFrequency", "3600000").commit();
        ActivityController<Preferences> c = openPreferences();
        Button logOut = (Button) c.get().findViewById(R.id.logOutButton);
        TextView user = (TextView) c.get().findViewById(R.id.usernameTextView);
        assertEquals("alice", user.getText().toString());
        assertTrue(logOut.isEnabled());
        logOut.performClick();
        assertFalse(logOut.isEnabled());
        assertEquals("", user.getText().toString());
        assertFalse(SessionManager.loggedIn);
        assertNull(prefs().getString("username", null));
        assertNull(BookingStorage.loadBookings(app));
        // A newly opened screen also shows the button disabled, so the logged-out state comes from
        // storage and not only from the views of the first screen.
        assertFalse(openPreferences().get().findViewById(R.id.logOutButton).isEnabled());
        // inOnPeakMode is unset, so off-peak is the active mode and its new value reschedules the
        // alarm.
        choose(c, "offPeakUpdateFrequency", "900000");
        assertEquals(900000, scheduled());
    }

    /**
     * In on-peak mode, changing the off-peak frequency schedules nothing, changing the on-peak
     * frequency schedules an alarm, and setting it to 0 leaves no alarm.
     */
    @Test
    public void preferencesTouchOnlyTheActiveModesAlarm() {
        prefs().edit().putBoolean("inOnPeakMode", true).putString("offPeakUpdateFrequency", "3600000")
                .putString("onPeakUpdateFrequency", "600000").commit();
        choose(openPreferences(), "offPeakUpdateFrequency", "900000");
        assertEquals(-1, scheduled());
        choose(openPreferences(), "onPeakUpdateFrequency", "300000");
        assertNotNull(alarms().peekNextScheduledAlarm());
        choose(openPreferences(), "onPeakUpdateFrequency", "0");
        assertEquals(-1, scheduled());
    }
}
