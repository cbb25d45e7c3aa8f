package com.prirotix.android.database;

import android.content.Context;

/**
 * Opens the flight database once and hands out its session, whose DAOs reach the flights and
 * favourites tables.
 */
public class DaoManager {

    private final DaoSession session;

    public DaoManager(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "flights-db", null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getSession() {
        return session;
    }
}
