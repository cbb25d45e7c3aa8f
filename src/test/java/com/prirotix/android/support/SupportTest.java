/*
 * Tests of the support helpers: Base64 string round trips and rejection of bad input, restoring
 * credentials only when both decode, HttpFetcher on an answer with no body, and the layout of
 * Logger's file.
 */
package com.prirotix.android.support;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SupportTest extends AppTestBase {

    @Test
    public void base64RoundTripsAndRejectsBadInput() {
        // The 130 input bytes encode to 176 characters, more than one 76-character line, so a
        // newline appears before the trailing one.
        String longText = "alice:secret ".repeat(10);
        String encoded = Base64Strings.encodeString(longText);
        assertTrue(encoded.trim().contains("\n"));
        assertEquals(longText, Base64Strings.decodeString(encoded));
        // Even short input ends with the newline that the default flags add.
        assertEquals("YWxpY2U=\n", Base64Strings.encodeString("alice"));
        assertEquals("alice", Base64Strings.decodeString("YWxpY2U="));
        assertNull(Base64Strings.encodeString(null));
        assertNull(Base64Strings.decodeString(null));
        // A single character is not valid Base64, so decodeString returns null instead of
        // throwing.
        assertNull(Base64Strings.decodeString("Y"));
    }

    @Test
    public void credentialsAreRestoredOnlyWhenBothDecode() {
        // With nothing stored the restore fails; an undecodable password fails the whole restore
        // and leaves loggedIn false even though the username decodes.
        assertFalse(SessionManager.restoreCredentials(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "Ym9i")
                .putString("password", "Y").commit();
        assertFalse(SessionManager.restoreCredentials(app));
        assertFalse(SessionManager.loggedIn);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "aHVudGVyMg==").commit();
        assertTrue(SessionManager.restoreCredentials(app));
        assertTrue(SessionManager.loggedIn);
        assertEquals("bob", SessionManager.username);
        assertEquals("hunter2", SessionManager.password);
    }

    @Test
    public void fetchOfAnAnswerWithoutBodyGivesItsStatus() throws Exception {
        // Port 0 lets the system pick a free port; a 204 sent with length -1 has no body, and
        // fetch reports that as an empty string.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        server.start();
        HttpResult result = HttpFetcher.fetch("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/", null, null, null, 0);
        server.stop(0);
        assertEquals(204, result.statusCode);
        assertEquals("", result.body);
    }

    @Test
    public void loggerAppendsTimestampedLinesAfterASystemHeader() throws Exception {
        // The file lives in MAG under external storage; the first call is made while logging is
        // disabled and must leave no trace.
        File log = new File(Environment.getExternalStorageDirectory(), "MAG/log.txt");
        Logger.log("while disabled", app);
        Logger.enabled = true;
        Logger.log("first", app);
        Logger.log("second", app);
        // The file may be written after log returns, so the test polls until the second line is
        // there.
        idleUntil(() -> read(log).contains("second"));
        String text = read(log);
        assertTrue(text.startsWith("SYSTEM INFORMATION\n\r"));
        // Each line starts with a bracketed stamp in Date.toString layout (weekday, month, day,
        // time, zone, year) and ends with \n\r, after a header block that closes with END.
        String stamp = "\\[\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d .+ \\d{4}\\] ";
        assertTrue(text, text.matches("(?s)SYSTEM INFORMATION\n\r[^\\[]*END\n\r" + stamp + "first\n\r" + stamp + "second\n\r"));
    }

    /**
     * A missing file reads as empty, so idleUntil keeps polling instead of failing.
     */
    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
