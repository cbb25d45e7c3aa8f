/*
 * Drives the login screen, reached from the dashboard's bookings button, through Robolectric, and
 * checks the views, the static state of SessionManager and the default shared preferences after
 * each kind of answer. openLogin builds a fresh Main and opens the form, submit fills and sends it
 * with "remember" ticked, and awaitBookings idles until a BookingsFragment has its list. The tests
 * share static state, so BookingsFragment.bookingAdapter is reset on each opening and the
 * SessionManager fields are cleared by hand where a test needs a restart. Stored credentials are
 * compared in their Base64Strings-encoded form, never as plain text.
 */
package com.prirotix.android.ui;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.Base64Strings;
import com.prirotix.android.support.HttpResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private void openLogin() {
        // The static adapter outlives any activity, so it is cleared before each build; this way
        // the list that awaitBookings waits for is not one kept from an earlier login in the same
        // run.
        BookingsFragment.bookingAdapter = null;
        main = Robolectric.buildActivity(Main.class).setup().get();
        v(R.id.home_btn_my_bookings).performClick();
        // Makes the fragment transaction started by the click take effect now, so v() finds the
        // form's views as soon as openLogin returns.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Looks in whichever Main openLogin built last, so lookups follow the new activity after a
     * second openLogin.
     */
    private View v(int id) {
        return main.findViewById(id);
    }

    /**
     * The remember box is always ticked here, which is why a successful login leaves credentials
     * in the preferences.
     */
    private void submit(String user, String pass) {
        ((TextView) v(R.id.booking_form_login_form_username_editfield)).setText(user);
        ((TextView) v(R.id.booking_form_login_form_password_edittext)).setText(pass);
        ((CheckBox) v(R.id.booking_info_login_form_remember_login_details_checkbox)).setChecked(true);
        v(R.id.booking_form_login_form_submit_btn).performClick();
    }

    private void awaitBookings() {
        // The answer arrives asynchronously, so the list is checked only after it is attached;
        // this account is expected to give exactly 2 bookings.
        idleUntil(() -> current() instanceof BookingsFragment && ((ListFragment) current()).getListAdapter() != null);
        assertEquals(2, ((ListFragment) current()).getListAdapter().getCount());
    }

    private TextView error() {
        return (TextView) v(R.id.booking_form_login_form_error_txtviewmag);
    }

    @Test
    public void loginListsBookingsRemembersAndNextLaunchSkipsForm() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        openLogin();
        submit("alice", "secret");
        awaitBookings();
        assertTrue(SessionManager.loggedIn);
        // The preferences hold the encoded strings, not "alice" and "secret" themselves.
        assertEquals(Base64Strings.encodeString("alice"), prefs.getString("username", null));
        assertEquals(Base64Strings.encodeString("secret"), prefs.getString("password", null));
        // The pop is only queued, so the looper must run before the dashboard becomes current.
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof DashboardFragment);

        // Clearing the in-memory session leaves only the stored preferences, as on a new launch;
        // restoreCredentials then reports true because both keys are present.
        SessionManager.loggedIn = false;
        SessionManager.username = SessionManager.password = null;
        assertTrue(SessionManager.restoreCredentials(app));
        openLogin();
        // With restored credentials the form is hidden and the outer progress bar is shown, so the
        // login runs without user input.
        assertEquals(View.INVISIBLE, v(R.id.booking_form_login_container).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.booking_form_login_form_progressbar_outer).getVisibility());
        awaitBookings();
    }

    @Test
    public void wrongPasswordShowsIncorrectDetailsAndClearsStoredLogin() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Credentials are stored first to prove that a refused login removes them.
        prefs.edit().putString("username", Base64Strings.encodeString("alice"))
                .putString("password", Base64Strings.encodeString("secret")).commit();
        openLogin();
        submit("alice", "wrong");
        // Checked before any idling: on submit the button hides at once and the inner progress bar
        // takes its place.
        assertEquals(View.GONE, v(R.id.booking_form_login_form_submit_btn).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.booking_form_login_form_progressbar_inner).getVisibility());
        idleUntil(() -> error().isShown());
        assertEquals("Incorrect username or password", error().getText().toString());
        assertEquals(View.VISIBLE, v(R.id.booking_form_login_form_submit_btn).getVisibility());
        assertEquals(View.GONE, v(R.id.booking_form_login_form_progressbar_inner).getVisibility());
        assertTrue(current() instanceof LoginFragment);
        assertFalse(SessionManager.loggedIn);
        // Both keys are gone even though the remember box was ticked on this submit.
        assertNull(prefs.getString("username", null));
        assertNull(prefs.getString("password", null));
        // A remembered login that the service refuses shows the form again, which still logs in
        prefs.edit().putString("username", Base64Strings.encodeString("alice"))
                .putString("password", Base64Strings.encodeString("wrong")).commit();
        assertTrue(SessionManager.restoreCredentials(app));
        openLogin();
        // Waits for the refused auto-login to bring the form back with its error and submit
        // button.
        idleUntil(() -> error().isShown() && v(R.id.booking_form_login_form_submit_btn).isShown());
        submit("alice", "secret");
        awaitBookings();
    }

    @Test
    public void serverErrorOrNoAnswerShowsGeneralErrorAlsoOverHiddenRememberedForm() {
        // A restored login hides the form; the auto-login's own answer stays queued, as the main looper is not run.
        prefs().edit().putString("username", Base64Strings.encodeString("alice"))
                .putString("password", Base64Strings.encodeString("secret")).commit();
        // The restore happens before openLogin, so the new Main starts with the form hidden.
        assertTrue(SessionManager.restoreCredentials(app));
        openLogin();
        assertEquals(View.INVISIBLE, v(R.id.booking_form_login_container).getVisibility());
        HttpResult serverError = new HttpResult();
        serverError.statusCode = 500;
        // A 500 answer and a null result, which the test name treats as no answer, must both end
        // in the same general error.
        for (HttpResult result : new HttpResult[]{serverError, null}) {
            // The hidden-form state is restored on each pass, so the second pass cannot pass on
            // views left by the first.
            v(R.id.booking_form_login_container).setVisibility(View.INVISIBLE);
            v(R.id.booking_form_login_form_progressbar_outer).setVisibility(View.VISIBLE);
            v(R.id.booking_form_login_form_submit_btn).setVisibility(View.GONE);
            error().setVisibility(View.GONE);
            error().setText("");
            // Feeds the result straight to the handler instead of going through the network.
            new LoginTask(main, (LoginFragment) current()).handleResponse(result);
            assertTrue(error().isShown());
            assertEquals(View.GONE, v(R.id.booking_form_login_form_progressbar_outer).getVisibility());
            assertEquals("Something went wrong. Please try again later.", error().getText().toString());
            assertTrue(v(R.id.booking_form_login_form_submit_btn).isShown());
            assertTrue(current() instanceof LoginFragment);
        }
    }
}
