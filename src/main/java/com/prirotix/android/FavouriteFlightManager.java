/*
 * Matches favourite flights against the latest stored feed and answers whether a feed flight is a
 * favourite. A favourite and a feed flight count as the same when flight number, scheduled date,
 * scheduled time and AOrD all match, and all three methods use that four-field key.
 * refreshFavourites copies the feed status into each matching favourite, optionally posts a
 * notification for each changed status, and writes the favourites back.
 */
package com.prirotix.android;

import android.content.Context;

import com.prirotix.android.database.FavFlight;
import com.prirotix.android.database.FavFlightDao;
import com.prirotix.android.database.Flight;
import com.prirotix.android.support.NotificationHelper;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class FavouriteFlightManager {

    public static void refreshFavourites(Context context, boolean notifyUser) {
        List<FavFlight> favouriteFlights = MyApplication.getFlightDatabase().getSession().getFavFlightDao().loadAll();
        List<Flight> inputFlights = MyApplication.getFlightDatabase().getSession().getFlightDao().loadAll();
        if (favouriteFlights != null) {
            for (FavFlight favouriteFlight : favouriteFlights) {
                // Every favourite is compared with every feed flight, so the cost grows with the
                // product of both list sizes.
                for (Flight f : inputFlights) {
                    if (favouriteFlight.getFlightNumber().equals(f.getFlightNumber())
                            && favouriteFlight.getSchdDate().equals(f.getSchdDate())
                            && favouriteFlight.getSchdTime().equals(f.getSchdTime())
                            && favouriteFlight.getAOrD().equals(f.getAOrD())) {
                        // The change is judged before the status is overwritten; afterwards the
                        // two would always be equal.
                        boolean changed = !favouriteFlight.getStatus().equals(f.getStatus());
                        favouriteFlight.setStatus(f.getStatus());
                        if (changed && notifyUser) {
                            NotificationHelper helper = new NotificationHelper(
                                    context,
                                    favouriteFlights.indexOf(favouriteFlight),
                                    R.drawable.notification_icon,
                                    "Favourite Flight Update",
                                    "Favourite Flight Update",
                                    favouriteFlight.getFlightNumber() + " | " + favouriteFlight.getStatus(),
                                    null);
                            helper.show();
                        }
                    }
                }
            }
            // All favourites are written back in one transaction, including unchanged ones and
            // those with no feed match.
            MyApplication.getFlightDatabase().getSession().getFavFlightDao().updateInTx(favouriteFlights);
        }
    }

    public static FavFlight findFavourite(Flight flight) {
        FavFlight existingFav = null;
        try {
            QueryBuilder<FavFlight> qb = MyApplication.getFlightDatabase().getSession().getFavFlightDao().queryBuilder();
            qb.where(FavFlightDao.Properties.FlightNumber.eq(flight.getFlightNumber()));
            qb.where(FavFlightDao.Properties.SchdDate.eq(flight.getSchdDate()));
            qb.where(FavFlightDao.Properties.SchdTime.eq(flight.getSchdTime()));
            qb.where(FavFlightDao.Properties.AOrD.eq(flight.getAOrD()));
            // The where calls combine with AND. unique throws when more than one row matches, and
            // the catch turns that, or any other failure, into a null result, the same as no
            // match.
            existingFav = qb.unique();
        }
        catch (Exception ex){}
        return existingFav;
    }

    public static boolean isFavourite(Flight flight) {
        QueryBuilder<FavFlight> qb = MyApplication.getFlightDatabase().getSession().getFavFlightDao().queryBuilder();
        qb.where(FavFlightDao.Properties.FlightNumber.eq(flight.getFlightNumber()));
        qb.where(FavFlightDao.Properties.SchdDate.eq(flight.getSchdDate()));
        qb.where(FavFlightDao.Properties.SchdTime.eq(flight.getSchdTime()));
        qb.where(FavFlightDao.Properties.AOrD.eq(flight.getAOrD()));
        // Unlike findFavourite, duplicates simply count and exceptions propagate.
        return qb.count() > 0;
    }
}
