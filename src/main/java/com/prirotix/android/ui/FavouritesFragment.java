/*
 * Lists the user's favourite flights from the database, with multi-select deletion and sharing by
 * long press. onActivityCreated loads every FavFlight and wraps them in a SelectableFlightAdapter
 * tied to the bottom action bar. It hands the same list to DeleteFavouritesListener, which reads
 * the selected positions through the public adapter field.
 */
package com.prirotix.android.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.prirotix.android.Main;
import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.SelectableFlightAdapter;
import com.prirotix.android.database.FavFlight;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.Logger;

import java.util.List;

public class FavouritesFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Public so DeleteFavouritesListener can read and clear the selected positions and refresh the
     * list; it stays null if loading returned null.
     */
    public SelectableFlightAdapter adapter;

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // this.adapter is the field; the parameter of the same name is the list view that was
        // long-pressed.
        FavFlight flight = this.adapter.getItem(position);
        FlightUtils.shareFlight(getActivity(), flight.getFlightNumber(), flight.getDestination(), flight.getSchdDate(), flight.getSchdTime(), flight.getAOrD());
        // The long press is reported as not consumed.
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Main) getActivity()).trackPageView("/favourite flights");
        return inflater.inflate(R.layout.favourite_flight_listview, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<FavFlight> items = MyApplication.getFlightDatabase().getSession().getFavFlightDao().loadAll();
        // When loadAll returns null, neither the adapter nor the delete listener is set.
        if (items != null) {
            View actionBarView = getActivity().findViewById(R.id.favourites_action_bar_view);
            adapter = new SelectableFlightAdapter(getActivity(), R.layout.favourite_flight_info_list_item, items, actionBarView);
            setListAdapter(adapter);
            ((Button) actionBarView.findViewById(R.id.favourite_bottom_actionbar_delete_btn)).setOnClickListener(new DeleteFavouritesListener(this, items, actionBarView));
        }
        getListView().setOnItemLongClickListener(this);
        Logger.log("Favourite flights loaded", getActivity());
    }
}
