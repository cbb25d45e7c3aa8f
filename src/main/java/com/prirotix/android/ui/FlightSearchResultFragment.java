/*
 * Shows stored flights for one direction, optionally narrowed to an exact flight number or
 * destination, as a list. newInstance packs the direction and text into the arguments.
 * onActivityCreated reads them back, then calls loadFlights, which queries the flight table
 * through the application's DAO session and installs a fresh adapter. A long press on a row hands
 * that row's flight details to the sharing helper. The host activity must be Main, and the result
 * title view must be in the activity's layout, because both are reached through getActivity().
 */
package com.prirotix.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prirotix.android.FlightListAdapter;
import com.prirotix.android.Main;
import com.prirotix.android.MyApplication;
import com.prirotix.android.R;
import com.prirotix.android.database.Flight;
import com.prirotix.android.database.FlightDao;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.Logger;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class FlightSearchResultFragment extends ListFragment implements AdapterView.OnItemLongClickListener {
  
  /**
   * Each instance reads its filter back from its arguments in onActivityCreated.
   */
  private String filterText = null;
  /**
   * Replaced by each loadFlights call; onItemLongClick reads rows from whichever adapter was set
   * last.
   */
  private FlightListAdapter adapter;
  /**
   * Null until onActivityCreated; if it is still null, or the arguments hold null, loadFlights
   * matches neither branch and sets no adapter.
   */
  private FlightFilterType filterType;
  
  @Override
  public boolean onItemLongClick(final AdapterView<?> av, final View view, final int position, final long id) {
    // The position indexes the adapter set by loadFlights, so the row and the flight agree only
    // while that adapter is installed.
    final Flight f = adapter.getItem(position);
    FlightUtils.shareFlight(getActivity(), f.getFlightNumber(), f.getDestination(), f.getSchdDate(), f.getSchdTime(), f.getAOrD());
    // Returning false leaves the long press unconsumed.
    return false;
  }

  /**
   * The filter travels in the fragment's arguments, so it outlives a recreation of the fragment.
   */
  public static Fragment newInstance(FlightFilterType filter, String text) {
    final FlightSearchResultFragment f = new FlightSearchResultFragment();
    Bundle args = new Bundle();
    args.putSerializable("filterType", filter);
    args.putString("filterText", text);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((Main)getActivity()).trackPageView("/flight search result");
    return inflater.inflate(R.layout.live_flight_info_search_listview, container, false);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Both values must be restored before loadFlights runs, because it branches on them.
    filterType = (FlightFilterType) getArguments().getSerializable("filterType");
    filterText = getArguments().getString("filterText");
    loadFlights();
    // The listener is attached after the list view exists, which is after onCreateView has
    // returned.
    getListView().setOnItemLongClickListener(this);
  }

  public void loadFlights() {
    
    // The title view is looked up in the activity, not in this fragment's view.
    TextView searchResultTitle = (TextView)getActivity().findViewById(R.id.live_flight_search_result_title);
    if(filterType == FlightFilterType.arrivals) {
      searchResultTitle.setText(R.string.arrivals);
      
      if(!TextUtils.isEmpty(filterText)) {
        QueryBuilder<Flight> q = MyApplication.getFlightDatabase().getSession().getFlightDao().queryBuilder();
        // AOrD holds "A" for arrival rows; departures use "D" below.
        q.where(FlightDao.Properties.AOrD.eq("A"));
        // Each in call is given one value, so it is an exact match on the whole text. For example,
        // "XX1" matches a flight numbered "XX1" but not one numbered "XX12". The two conditions
        // are ORed together and ANDed with the direction condition.
        q.whereOr(FlightDao.Properties.FlightNumber.in(filterText), FlightDao.Properties.Destination.in(filterText));
        List<Flight> result = q.list();
        adapter = new FlightListAdapter(getActivity(), R.layout.live_flight_info_list_item, result);
        this.setListAdapter(adapter);
        // The count logged is the number of rows the query returned.
        Logger.log("Live flight info search result loaded with the filter set to " + filterType + ". Flights found: " + result.size(), getActivity());
      } else {
        // An empty or null filter lists every flight in this direction.
        QueryBuilder<Flight> q = MyApplication.getFlightDatabase().getSession().getFlightDao().queryBuilder();
        q.where(FlightDao.Properties.AOrD.eq("A"));
        List<Flight> result = q.list();
        adapter = new FlightListAdapter(getActivity(), R.layout.live_flight_info_list_item, result);
        this.setListAdapter(adapter);
        Logger.log("Live flight info search result loaded with the filter set to " + filterType + ". Flights found: " + result.size(), getActivity());
      } 
      
    } else if(filterType == FlightFilterType.departures) { 
      searchResultTitle.setText(R.string.departures);
      
      if(!TextUtils.isEmpty(filterText)) {
        QueryBuilder<Flight> q = MyApplication.getFlightDatabase().getSession().getFlightDao().queryBuilder();
        // Same query as the arrival branch, with direction "D".
        q.where(FlightDao.Properties.AOrD.eq("D"));
        q.whereOr(FlightDao.Properties.FlightNumber.in(filterText), FlightDao.Properties.Destination.in(filterText));
        List<Flight> result = q.list();
        adapter = new FlightListAdapter(getActivity(), R.layout.live_flight_info_list_item, result);
        this.setListAdapter(adapter);
        Logger.log("Live flight info search result loaded with the filter set to " + filterType + ". Flights found: " + result.size(), getActivity());
      } else {
        QueryBuilder<Flight> q = MyApplication.getFlightDatabase().getSession().getFlightDao().queryBuilder();
        q.where(FlightDao.Properties.AOrD.eq("D"));
        List<Flight> result = q.list();
        adapter = new FlightListAdapter(getActivity(), R.layout.live_flight_info_list_item, result);
        this.setListAdapter(adapter);
        Logger.log("Live flight info search result loaded with the filter set to " + filterType + ". Flights found: " + result.size(), getActivity());
      } 
      
    } 

  }

}
