package com.prirotix.android;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirotix.android.support.Base64Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void launchDownloadsFlightsAndOpensDashboard() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("username", Base64Strings.encodeString("alice"))
                .putString("password", Base64Strings.encodeString("secret")).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("Flights retrieved: 8", ShadowToast.getTextOfLatestToast());
        assertEquals(8, session().getFlightDao().count());
        assertTrue(prefs.getLong("lastFeedBind", 0) > 0);
        assertTrue(SessionManager.loggedIn);
        assertEquals("alice", SessionManager.username);
        assertTrue(prefs.getBoolean("proximityReceiverSet", false));
        assertFalse(prefs.getBoolean("inOnPeakMode", true));
        assertEquals("3600000", prefs.getString("offPeakUpdateFrequency", null));
        assertEquals("600000", prefs.getString("onPeakUpdateFrequency", null));
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNotNull(ReferenceDataLoader.carParks);
        assertEquals(3, ReferenceDataLoader.carParks.size());
        assertNotNull(ReferenceDataLoader.airportInfo);
    }
}
