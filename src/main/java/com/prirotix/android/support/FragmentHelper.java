package com.prirotix.android.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds and swaps the fragments shown in a container, and walks back through them.
 */
public class FragmentHelper {

    /**
     * Tag of the flight search result fragment, which FlightSearchListener refreshes.
     */
    private static final String resultFragmentTag = "flightSearchResult";

    public static void addFragment(Fragment fragment, int containerId, boolean addToBackStack, FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment);
        commit(transaction, addToBackStack);
    }

    public static void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack, Fragment from) {
        replaceFragment(fragment, containerId, addToBackStack, from, null);
    }

    public static void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack, Fragment from, String tag) {
        FragmentTransaction transaction = from.getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        commit(transaction, addToBackStack);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Goes back one entry of the back stack; nothing happens when it is empty.
     */
    public static void navigateUp(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }

    public static Fragment getResultFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(resultFragmentTag);
    }
}
