/*
 * Robolectric tests that drive Main's airport information screen and check where each of its
 * buttons leads. Before every test, openAirportInfo builds a fresh Main and clicks through to the
 * airport info screen. The click helper then idles the main looper so the screen, fragment or
 * toast each click produces is in place before the next assertion. The opened helper reads the
 * next activity Main started and requires a VIEW intent, so each outbound button is judged by the
 * URI it hands to other apps. The last two tests go into the passenger info pages and drive the
 * web view's clients directly.
 */
package com.prirotix.android.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.Main;
import com.prirotix.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AirportInfoTest extends AppTestBase {

    /**
     * Runs before each test, so every test starts from a newly set-up Main on the airport info
     * screen, held in the inherited main field.
     */
    @Before
    public void openAirportInfo() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        click(R.id.home_btn_airport_info);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling runs whatever the click queued on the main looper, such as a fragment change or a
        // toast, before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the data URI of the intent started by clicking id. getNextStartedActivity takes that
     * intent off Robolectric's queue, so each call sees only its own click's activity. If nothing
     * was started, the null intent fails the test at getAction.
     */
    private String opened(int id) {
        click(id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private WebView webView() {
        return (WebView) main.findViewById(R.id.webview);
    }

    @Test
    public void airportInfoOpensDirectionsSocialPagesAndPassengerInfo() {
        assertTrue(current() instanceof AirportInfoFragment);
        assertEquals("google.navigation:q=53.359824,-2.277174", opened(R.id.airport_info_getting_here_btn));
        assertEquals("https://facebook.example/airport", opened(R.id.airport_info_facebook_btn));
        assertEquals("https://twitter.example/airport", opened(R.id.airport_info_twitter_btn));
        // With checkActivities(true), startActivity throws for intents that no installed activity
        // resolves, so the next directions click must fall back to the not-installed toast.
        shadowOf(app).checkActivities(true);
        click(R.id.airport_info_getting_here_btn);
        assertEquals("Navigation app not installed", ShadowToast.getTextOfLatestToast());
        click(R.id.airport_info_passenger_info_btn);
        assertTrue(current() instanceof PassengerInfoFragment);
    }

    @Test
    public void passengerInfoButtonsOpenTheirBundledPages() throws Exception {
        click(R.id.airport_info_passenger_info_btn);
        // buttons and pages are parallel arrays: pages[i] holds the asset base name and the title
        // expected after clicking buttons[i].
        int[] buttons = {R.id.passenger_info_checking_in_btn, R.id.passenger_info_passport_control_btn,
                R.id.passenger_info_security_info_btn, R.id.passenger_info_customs_immigration_btn};
        String[][] pages = {{"checkingIn", "Checking In"}, {"passportControl", "Automated Passport Gates"},
                {"securityInformation", "Security Information"}, {"customsAndImmigration", "Customs and Immigration"}};
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            assertEquals(pages[i][1], ((TextView) main.findViewById(R.id.web_view_title)).getText().toString());
            assertEquals("file:///android_asset/" + pages[i][0] + ".html", shadowOf(webView()).getLastLoadedUrl());
            // open throws an IOException if the HTML file is not bundled, so this line proves the
            // asset exists, not just that its URL was requested.
            app.getAssets().open(pages[i][0] + ".html").close();
            // Popping and idling returns to the passenger info screen, so the next button in the
            // loop is on screen to be clicked.
            main.getSupportFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void webPageErrorLinksAndProgress() {
        click(R.id.airport_info_passenger_info_btn);
        click(R.id.passenger_info_checking_in_btn);
        WebView web = webView();
        WebViewFragment page = (WebViewFragment) current();
        // The chrome client is called directly: 50 percent must show the progress bar and 100 must
        // hide it with GONE.
        web.getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar).getVisibility());
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        // Returning true means the web view does not follow the link itself; the link goes out as
        // a started activity while the bundled page stays as the last loaded URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://link.example/x"));
        assertEquals("https://link.example/x", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("file:///android_asset/checkingIn.html", shadowOf(web).getLastLoadedUrl());

        // Reporting an error for the bundled page must set the fragment's loadFailed flag and
        // replace the content with a short HTML message through loadDataWithBaseURL.
        web.getWebViewClient().onReceivedError(web, -2, "failed", "file:///android_asset/checkingIn.html");
        assertTrue(page.loadFailed);
        ShadowWebView.LoadDataWithBaseURL error = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("<html><body>Sorry an error has occured</body></html>", error.data);
        assertEquals("text/html", error.mimeType);
    }
}
