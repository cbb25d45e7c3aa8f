/*
 * Tests the home-screen widget with Robolectric's ShadowAppWidgetManager: a configure screen lists
 * the stored favourite flights, saves the one picked under the widget id as a key string, and the
 * provider draws the matching favourite or a no-flights view. addFavourites puts two flights in
 * the database, and update sends an update broadcast and runs the main looper so the provider
 * redraws. Database rows and preferences are written directly to set up each case.
 */
package com.prirotix.android.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.R;
import com.prirotix.android.database.FavFlight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTestBase {

    /**
     * Worked example of the saved key, taken from the second favourite: "AF 1523" + "-" +
     * "Tuesday, 15 December 2026" + " " + "09:10" + "-" + "D".
     */
    private static final String AF = "AF 1523-Tuesday, 15 December 2026 09:10-D";

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private void addFavourites() {
        session().getFavFlightDao().insertInTx(
                new FavFlight(null, "EI 231", "Dublin", "T1", "Tuesday, 15 December 2026", "07:45", "Landed", "A"),
                new FavFlight(null, "AF 1523", "Paris", "T2", "Tuesday, 15 December 2026", "09:10", "Boarding", "D"));
    }

    private EmaWidgetConfigure configure(Integer id) {
        Intent i = new Intent(app, EmaWidgetConfigure.class);
        // A null id leaves the extra out altogether, to test a launch without a widget id.
        if (id != null) i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) id);
        return Robolectric.buildActivity(EmaWidgetConfigure.class, i).setup().get();
    }

    private String text(int widget, int view) {
        return ((TextView) widgets().getViewFor(widget).findViewById(view)).getText().toString();
    }

    private void update(int... ids) {
        // The ids go under this key rather than EXTRA_APPWIDGET_IDS; idling the looper lets the
        // broadcast reach the provider before the test reads the views.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("mywidgetproviderwidgetids", ids));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void configuredWidgetShowsTheChosenFavourite() {
        addFavourites();
        // Only the hour and minute are set, so the footer reads "Last updated 10:30" whatever the
        // date is.
        Calendar bind = Calendar.getInstance();
        bind.set(Calendar.HOUR_OF_DAY, 10);
        bind.set(Calendar.MINUTE, 30);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastFeedBind", bind.getTimeInMillis()).commit();
        int id = widgets().createWidget(EmaWidgetProvider.class, R.layout.widget_layout);
        EmaWidgetConfigure configure = configure(id);
        ListView list = (ListView) configure.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is AF 1523, the second flight inserted.
        shadowOf(list).performItemClick(1);
        assertTrue(configure.isFinishing());
        // The configure screen must return RESULT_OK with the same widget id for the widget to be
        // kept.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(AF, EmaWidgetConfigure.loadWidgetFlight(app, id));
        View widget = widgets().getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.widget_no_flights).getVisibility());
        assertEquals("Paris", text(id, R.id.widget_destination));
        assertEquals("09:10", text(id, R.id.widget_schedule));
        assertEquals("AF 1523", text(id, R.id.widget_flight_number));
        assertEquals("Boarding", text(id, R.id.widget_status));
        assertEquals("Last updated 10:30", text(id, R.id.widget_last_updated_txt));
        ImageView direction = widget.findViewById(R.id.widget_inbound_outbound);
        // The departures icon goes with the "D" in the saved key.
        assertEquals(R.drawable.departures_icon, shadowOf(direction.getDrawable()).getCreatedFromResId());
        // get(1) relies on loadAll returning rows in insertion order.
        FavFlight af = session().getFavFlightDao().loadAll().get(1);
        af.setStatus("Departed");
        session().getFavFlightDao().update(af);
        // The widget shows the new status only after an update, which reads the row again.
        update(id);
        assertEquals("Departed", text(id, R.id.widget_status));
    }

    @Test
    public void configureWithoutFavouritesOrWidgetId() {
        // Id 7 has no favourites to list, so the empty view is shown.
        assertEquals(View.VISIBLE, configure(7).findViewById(R.id.empty_listview).getVisibility());
        // Without a widget id the screen closes at once.
        assertTrue(configure(null).isFinishing());
    }

    @Test
    public void choiceKeyMustMatchAndIsRemovedWithTheWidget() {
        addFavourites();
        int id = widgets().createWidget(EmaWidgetProvider.class, R.layout.widget_layout);
        // This key differs from AF only in its last letter, so no favourite matches and the widget
        // falls back to its no-flights view.
        EmaWidgetConfigure.saveWidgetFlight(app, id, "AF 1523-Tuesday, 15 December 2026 09:10-A");
        update(id);
        View widget = widgets().getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_no_flights).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_flight_details_container).getVisibility());
        // The delete broadcast carries a single id, and the saved choice for that id is removed.
        new EmaWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertNull(EmaWidgetConfigure.loadWidgetFlight(app, id));
    }
}
