package com.prirotix.android;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.prirotix.android.database.DaoSession;
import com.prirotix.android.support.Logger;
import com.prirotix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a freshly started app, with the stub server from stubs/ standing in for the
 * flight feed and the bookings service (the JVM maps their hosts to 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static StubServer server;

    protected Application app;
    protected Main main;

    @BeforeClass
    public static void startStubServer() throws IOException {
        if (server == null) {
            try {
                server = StubServer.start(new File("stubs"), 80);
            } catch (BindException alreadyServed) {
                // another class loader of this JVM started it already
            }
        }
    }

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The app keeps these in statics, which outlive one test.
        SessionManager.loggedIn = false;
        SessionManager.username = null;
        SessionManager.password = null;
        FlightDataSync.downloading = false;
        Logger.enabled = false;
    }

    @After
    public void closeDatabase() {
        session().getDatabase().close();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The fragment that Main shows in R.id.embedded. */
    protected Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.embedded);
    }

    protected static DaoSession session() {
        return MyApplication.getFlightDatabase().getSession();
    }

    /** Runs the main looper (and lets worker threads go on) until done holds, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
