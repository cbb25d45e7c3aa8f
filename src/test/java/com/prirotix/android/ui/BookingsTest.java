/*
 * Robolectric tests for the bookings flow: the bookings list of a logged-in session, its error
 * handling, the booking details screen, what BookingStorage keeps for bookings and car locations,
 * and the car management screen that takes a GPS fix. logIn clears or sets the static state these
 * screens share before building Main, because statics outlive a single test. The show helper
 * replaces the embedded container and runs the transaction at once, so a fragment's views can be
 * read as soon as it returns. Locations are pushed through the shadow LocationManager, and the
 * main looper is idled or moved forward in time to run dialogs, timeouts and callbacks.
 */
package com.prirotix.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prirotix.android.AppTestBase;
import com.prirotix.android.Booking;
import com.prirotix.android.BookingStorage;
import com.prirotix.android.BookingsResponse;
import com.prirotix.android.FlightBookingAdapter;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.ReferenceDataLoader;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.HttpResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BookingsTest extends AppTestBase {

    /**
     * Cached bookings, adapter, car parks, last car coordinates and session fields are all
     * statics, so each is reset here to give every test the same logged-in start rather than what
     * an earlier test left.
     */
    @Before
    public void logIn() {
        BookingsFragment.bookingAdapter = null;
        BookingsFragment.bookings = null;
        ReferenceDataLoader.carParks = null;
        CarManagementFragment.carLatitude = CarManagementFragment.carLongitude = 0;
        SessionManager.loggedIn = true;
        SessionManager.username = "alice";
        SessionManager.password = "secret";
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Fragment f) {
        // Adding to the back stack lets popBackStack return to the earlier screen;
        // executePendingTransactions makes the new fragment's views exist before show returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.embedded, f).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static Booking[] bookings(String json) {
        // The array is wrapped under an orders key, the same key the storage test saves, and read
        // into BookingsResponse's bookings list; Gson's fromJson accepts the unquoted keys and
        // single-quoted values the tests write.
        return new Gson().fromJson("{orders:" + json + "}", BookingsResponse.class).bookings.toArray(new Booking[0]);
    }

    /**
     * Declares the GPS feature present and sets the GPS provider on or off. The LocationManager is
     * returned so a test can later push a fix through its shadow.
     */
    private LocationManager gps(boolean on) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    @Test
    public void bookingsAreListedStoredAndOpenBookingInfo() {
        click(R.id.home_btn_my_bookings);
        // The list is filled some time after the click, so the test waits until the current
        // fragment is the bookings list and it has an adapter.
        idleUntil(() -> current() instanceof BookingsFragment && ((ListFragment) current()).getListAdapter() != null);
        ListView list = ((ListFragment) current()).getListView();
        // The session's bookings give two rows; row 1 is the car park booking used for the rest of
        // the test.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Long Stay Car Park", ((TextView) row.findViewById(R.id.booking_info_list_product)).getText().toString());
        assertEquals("Arrival: Sat, 02 1, 2027 - 09:30 AM", ((TextView) row.findViewById(R.id.booking_info_list_arrival_date)).getText().toString());
        assertEquals("Return: Sat, 09 1, 2027 - 18:45 PM", ((TextView) row.findViewById(R.id.booking_info_list_return_date)).getText().toString());
        // Handing the filled row to a new adapter as convertView, with a booking that has no
        // dates, must clear both date fields to empty text instead of keeping the old row's dates.
        View reused = new FlightBookingAdapter(main, R.layout.booking_info_list_item, Arrays.asList(bookings("[{product:'Fast Track'}]"))).getView(0, row, list);
        assertEquals("", ((TextView) reused.findViewById(R.id.booking_info_list_arrival_date)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.booking_info_list_return_date)).getText().toString());
        // A fresh row is built because the old row object now shows the Fast Track booking after
        // being reused.
        row = list.getAdapter().getView(1, null, list);
        // Listing the bookings also stores them, so the stored JSON holds this booking's
        // reference.
        assertTrue(BookingStorage.loadBookings(app).contains("BK-100472"));
        // Clicking position 1 must open BookingInfoFragment for that booking, shown by its
        // reference line.
        list.performItemClick(row, 1, 1);
        idle();
        assertTrue(current() instanceof BookingInfoFragment);
        assertEquals("Reference: BK-100472", text(R.id.booking_info_ref));
    }

    @Test
    public void bookingsServiceErrorsPopBackWithToast() {
        // A 500 status fed straight to BookingsTask must pop back to the dashboard with the
        // generic toast.
        HttpResult serverError = new HttpResult();
        serverError.statusCode = 500;
        BookingsFragment list = new BookingsFragment();
        show(list);
        // Waits for the list's own request to fill its adapter before feeding the error, so the
        // error handling runs against a loaded screen.
        idleUntil(() -> list.getListAdapter() != null);
        new BookingsTask(main, list).handleResponse(serverError);
        idle();
        assertTrue(current() instanceof DashboardFragment);
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion can only pass on a toast raised by the
        // wrong-password case.
        ShadowToast.reset();
        // With a wrong password the fragment's own request fails, and it must end the same way as
        // the 500 case, on the dashboard with the same toast.
        SessionManager.password = "wrong";
        show(new BookingsFragment());
        idleUntil(() -> current() instanceof DashboardFragment);
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingInfoShowsDurationExtrasAndLeadsToCarParkAndCar() throws Exception {
        // Takes the first user entry in stubs/users.json and its first booking, so the expected
        // values below are that stub's data.
        JsonElement alice = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/users.json").toPath())));
        Booking booking = new Gson().fromJson(alice.getAsJsonArray().get(0), BookingsResponse.class).bookings.get(0);
        show(BookingInfoFragment.newInstance(booking));
        assertEquals("Reference: BK-100231", text(R.id.booking_info_ref));
        assertEquals("Sat, 19 12, 2026 - 06:30 AM", text(R.id.booking_info_start_date));
        assertEquals("Mon, 28 12, 2026 - 22:15 PM", text(R.id.booking_info_return_date));
        // The stay runs from 06:30 to 22:15 nine days later, which is 9 days and 15 h 45 min; with
        // a part day counted as a whole day the duration is 10.
        assertEquals("10", text(R.id.booking_info_duration));
        assertEquals("AB12 CDE", text(R.id.booking_info_car_reg));
        assertEquals("Total: 84.50", text(R.id.booking_info_total));
        // The booking has both lounge extras and fast track, so the extras section and each of its
        // three parts must be visible.
        for (int id : new int[]{R.id.booking_info_extras_section, R.id.booking_info_extras_t1_lounge_section,
                R.id.booking_info_extras_t2_lounge_section, R.id.booking_info_extras_fasttrack_section})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        assertEquals("Adults: 2", text(R.id.booking_info_extras_t1_lounge_adults_txt));
        assertEquals("Children: 1", text(R.id.booking_info_extras_t1_lounge_children_txt));
        assertEquals("Adults: 1", text(R.id.booking_info_extras_t2_lounge_adults_txt));
        assertEquals("Children: 0", text(R.id.booking_info_extras_t2_lounge_children_txt));
        assertEquals("Tickets: 3", text(R.id.booking_info_extras_fasttrack_tickets_txt));
        // The directions button turns the booking's car park into coordinates for a navigation
        // intent.
        click(R.id.booking_info_car_park_directions_btn);
        assertEquals("google.navigation:q=53.362,-2.274", shadowOf(main).getNextStartedActivity().getDataString());
        // Car management opens with the booking's id passed as the orderId argument.
        click(R.id.booking_info_car_management_btn);
        assertEquals("BK-100231", current().getArguments().getString("orderId"));
        assertTrue(current() instanceof CarManagementFragment);
    }

    @Test
    public void bookingInfoWithUnknownCarParkOrNoneAndNoExtras() throws Exception {
        String dates = "total:'1',arrivalDate:'Sat, 19 12, 2026 - 06:30 AM',returnDate:'Sat, 19 12, 2026 - 06:30 AM'";
        // Both bookings have the same arrival and return times; X1 has carparkid 9, which matches
        // no known car park, and empty extras, while X2 has no carparkid at all.
        Booking[] b = bookings("[{id:'X1',carparkid:'9',extras:[]," + dates + "},{id:'X2'," + dates + "}]");
        // Recreated after the process was killed, when the app's statics are empty again
        SessionManager.saveCredentials(app);
        // The controller is kept so the same activity can be recreated below.
        ActivityController<Main> killed = Robolectric.buildActivity(Main.class).setup();
        main = killed.get();
        show(BookingInfoFragment.newInstance(b[0]));
        // Clearing BookingInfoFragment's static booking field by reflection leaves the recreated
        // fragment to find its booking somewhere other than that static.
        Field booking = BookingInfoFragment.class.getDeclaredField("booking");
        booking.setAccessible(true);
        booking.set(null, null);
        main = killed.recreate().get();
        assertEquals("Reference: X1", text(R.id.booking_info_ref));
        // Equal start and return times give a duration of 0.
        assertEquals("0", text(R.id.booking_info_duration));
        // An empty extras list hides the whole extras section.
        assertEquals(View.GONE, main.findViewById(R.id.booking_info_extras_section).getVisibility());
        click(R.id.booking_info_car_park_directions_btn);
        assertEquals("Car park location not found", ShadowToast.getTextOfLatestToast());
        // An unknown car park must only show the toast; no activity may be started.
        assertNull(shadowOf(main).getNextStartedActivity());
        show(BookingInfoFragment.newInstance(b[1]));
        // Without a carparkid the directions button is hidden altogether.
        assertEquals(View.GONE, main.findViewById(R.id.booking_info_car_park_directions_btn).getVisibility());
    }

    @Test
    public void daysBetweenCountsPartDaysAsOne() {
        // Calendar months count from zero, so 0 is January and 11 is December.
        Calendar start = new GregorianCalendar(2026, 0, 1, 10, 0);
        // 10:00 to 09:00 two days on is 1 day 23 h, counted as 2; exactly 48 h is also 2; one
        // minute counts as 1; an end equal to or before the start gives 0, not a negative count.
        assertEquals(2, FlightUtils.daysBetween(start, new GregorianCalendar(2026, 0, 3, 9, 0)));
        assertEquals(2, FlightUtils.daysBetween(start, new GregorianCalendar(2026, 0, 3, 10, 0)));
        assertEquals(1, FlightUtils.daysBetween(start, new GregorianCalendar(2026, 0, 1, 10, 1)));
        assertEquals(0, FlightUtils.daysBetween(start, start));
        assertEquals(0, FlightUtils.daysBetween(start, new GregorianCalendar(2025, 11, 30, 10, 0)));
    }

    @Test
    public void staleBookingsLoseTheirCarLocation() {
        // Removing stale bookings before any are stored must not throw.
        BookingStorage.removeStaleBookings(app, Arrays.asList(bookings("[{id:'A'}]")));
        BookingStorage.saveBookings(app, "{orders:[{id:'A'},{id:'B'}]}");
        BookingStorage.saveCarLocation(app, "A", 1.5, 2.5, " ");
        BookingStorage.saveCarLocation(app, "B", 3.5, 4.5, " ");
        // A is missing from the new list, so its car location is dropped; B is still listed and
        // keeps its location.
        BookingStorage.removeStaleBookings(app, Arrays.asList(bookings("[{id:'B'},{id:'C'}]")));
        assertNull(BookingStorage.loadCarLocation(app, "A"));
        // A stored location reads as id, latitude, longitude and notes joined by commas; here the
        // notes are the single space passed in.
        assertEquals("B,3.5,4.5, ", BookingStorage.loadCarLocation(app, "B"));
    }

    @Test
    public void carLocationIsFixedStoredAndShownOnMap() {
        LocationManager lm = gps(true);
        show(CarManagementFragment.newInstance("BK-1"));
        // A booking with no saved location starts with this status text.
        assertEquals("No car location saved", text(R.id.booking_info_car_management_location_saved_status_txt));
        // Saving starts a location request and shows a wait dialog until a fix arrives.
        click(R.id.booking_info_car_management_save_car_location);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.36);
        fix.setLongitude(-2.27);
        // The simulated GPS fix must close the dialog, toast, update the status and store the
        // coordinates with empty notes.
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertFalse(wait.isShowing());
        assertEquals("Car location found", ShadowToast.getTextOfLatestToast());
        assertEquals("Car location saved", text(R.id.booking_info_car_management_location_saved_status_txt));
        assertEquals("BK-1,53.36,-2.27,", BookingStorage.loadCarLocation(app, "BK-1"));
        click(R.id.booking_info_car_management_load_car_location);
        // Loading opens a geo URI centred on the saved point with a query pin at the same point.
        assertEquals("geo:53.36,-2.27?q=53.36,-2.27", shadowOf(main).getNextStartedActivity().getDataString());
        click(R.id.booking_info_car_management_save_car_location);
        // A second save is refused while a location is already stored.
        assertEquals("A car location is already saved", ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.booking_info_car_management_notes_edittext)).setText("Level 2, row C");
        // Leaving the screen stores the notes typed into the field alongside the saved
        // coordinates.
        main.getSupportFragmentManager().popBackStack();
        idle();
        assertEquals("BK-1,53.36,-2.27,Level 2, row C", BookingStorage.loadCarLocation(app, "BK-1"));
        // Reopening the screen shows the stored notes in the field.
        show(CarManagementFragment.newInstance("BK-1"));
        assertEquals("Level 2, row C", text(R.id.booking_info_car_management_notes_edittext));
        click(R.id.booking_info_car_management_load_car_location);
        assertEquals("geo:53.36,-2.27?q=53.36,-2.27", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationWaitEndsOnTimeoutOrCancelAndGpsOffAsksForSettings() {
        LocationManager lm = gps(true);
        show(CarManagementFragment.newInstance("BK-2"));
        click(R.id.booking_info_car_management_load_car_location);
        // Loading with nothing saved only shows a toast.
        assertEquals("No car location has been saved", ShadowToast.getTextOfLatestToast());
        click(R.id.booking_info_car_management_save_car_location);
        // Moving the main looper 30 s on runs the wait's timeout, which closes the dialog with the
        // not-found toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to find your location", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.booking_info_car_management_save_car_location);
        Dialog wait = ShadowDialog.getLatestDialog();
        // The dialog's cancel button ends the wait with the same toast as a timeout.
        wait.findViewById(R.id.booking_info_car_dialog_cancel_btn).performClick();
        assertFalse(wait.isShowing());
        assertEquals("Unable to find your location", ShadowToast.getTextOfLatestToast());
        // Cancelling also unregisters the location listener, so no later fix can arrive for that
        // wait.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals("BK-2,0.0,0.0, ", BookingStorage.loadCarLocation(app, "BK-2"));
        // The 20 s plus 11 s below pass the point where a timer left from the cancelled wait, 30 s
        // or less as shown above, would have fired; the new dialog still showing proves cancel
        // stopped that timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        click(R.id.booking_info_car_management_save_car_location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.booking_info_car_dialog_cancel_btn).performClick();
        // With GPS off, saving asks to open location settings instead of waiting for a fix.
        gps(false);
        click(R.id.booking_info_car_management_save_car_location);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is turned off. Turn it on now?", shadowOf(alert).getMessage().toString());
        // The positive button must start the system location settings screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The wait dialog closed with the back key and the screen left before the fix arrives
        gps(true);
        click(R.id.booking_info_car_management_save_car_location);
        // The back key closes the dialog without its cancel button, and the screen is then left,
        // so the fix arrives with no dialog and no car management screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        main.getSupportFragmentManager().popBackStack();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.36);
        fix.setLongitude(-2.27);
        shadowOf(lm).simulateLocation(fix);
        idle();
        // The late fix is still stored, with empty notes, and reopening the screen reports the
        // location as saved.
        assertEquals("BK-2,53.36,-2.27,", BookingStorage.loadCarLocation(app, "BK-2"));
        show(CarManagementFragment.newInstance("BK-2"));
        assertEquals("Car location saved", text(R.id.booking_info_car_management_location_saved_status_txt));
    }
}
