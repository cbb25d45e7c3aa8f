package com.prirotix.android;

import android.content.Context;

import com.prirotix.android.database.FavFlight;
import com.prirotix.android.database.FavFlightDao;
import com.prirotix.android.database.Flight;
import com.prirotix.android.support.NotificationHelper;

import java.util.List;

public class FavouriteFlightManager {

    public static void refreshFavourites(Context context, boolean notifyUser) {
        List<FavFlight> favouriteFlights = MyApplication.getDatabase().getSession().getFavFlightDao().f();
        List<Flight> inputFlights = MyApplication.getDatabase().getSession().getFlightDao().f();
        if (favouriteFlights != null) {
            for (FavFlight favouriteFlight : favouriteFlights) {
                for (Flight f : inputFlights) {
                    if (favouriteFlight.getFlightNumber().equals(f.getFlightNumber())
                            && favouriteFlight.getSchdDate().equals(f.getSchdDate())
                            && favouriteFlight.getSchdTime().equals(f.getSchdTime())
                            && favouriteFlight.getAOrD().equals(f.getAOrD())) {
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
            MyApplication.getDatabase().getSession().getFavFlightDao().c(favouriteFlights);
        }
    }

    public static FavFlight findFavourite(Flight flight) {
        FavFlight existingFav = null;
        try {
            a.a.a.c.i<FavFlight> qb = MyApplication.getDatabase().getSession().getFavFlightDao().h();
            qb.a(FavFlightDao.Properties.FlightNumber.a(flight.getFlightNumber()));
            qb.a(FavFlightDao.Properties.SchdDate.a(flight.getSchdDate()));
            qb.a(FavFlightDao.Properties.SchdTime.a(flight.getSchdTime()));
            qb.a(FavFlightDao.Properties.AOrD.a(flight.getAOrD()));
            existingFav = (FavFlight)qb.d();
        }
        catch (Exception ex){}
        return existingFav;
    }

    public static boolean isFavourite(Flight flight) {
        a.a.a.c.i<FavFlight> qb = MyApplication.getDatabase().getSession().getFavFlightDao().h();
        qb.a(FavFlightDao.Properties.FlightNumber.a(flight.getFlightNumber()));
        qb.a(FavFlightDao.Properties.SchdDate.a(flight.getSchdDate()));
        qb.a(FavFlightDao.Properties.SchdTime.a(flight.getSchdTime()));
        qb.a(FavFlightDao.Properties.AOrD.a(flight.getAOrD()));
        return qb.e() > 0;
    }
}
