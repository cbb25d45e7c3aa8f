/*
 * Menu screen that opens one of several bundled help pages. onActivityCreated finds the buttons in
 * the activity's layout and routes their clicks to this fragment's onClick. onClick maps the
 * clicked view's id to an asset HTML file and a title. It then uses FragmentHelper to put a
 * WebViewFragment for that page into the container with id embedded, in place of this fragment.
 */
package com.prirotix.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.Logger;

public class PassengerInfoFragment extends Fragment implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((Main)getActivity()).trackPageView("/passenger info");
    return inflater.inflate(R.layout.passenger_info, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The buttons are found through the activity, so they must be in its layout once onCreateView
    // has returned.
    Button checkingInButton = (Button)getActivity().findViewById(R.id.passenger_info_checking_in_btn);
    checkingInButton.setOnClickListener(this);
    
    Button passportControlButton = (Button)getActivity().findViewById(R.id.passenger_info_passport_control_btn);
    passportControlButton.setOnClickListener(this);
    
    Button securityInfoButton = (Button)getActivity().findViewById(R.id.passenger_info_security_info_btn);
    securityInfoButton.setOnClickListener(this);
    
    Button customsImmigrationButton = (Button)getActivity().findViewById(R.id.passenger_info_customs_immigration_btn);
    customsImmigrationButton.setOnClickListener(this);
    
    Logger.log("Passenger info loaded", getActivity());
  }

  @Override
  public void onClick(View view) {
    
    Fragment webViewFragment;
    
    // Any other view id reaches the default branch and does nothing.
    switch (view.getId()) {
      case R.id.passenger_info_checking_in_btn:
        Logger.log("User selected the checking in button", getActivity());
        webViewFragment = WebViewFragment.newInstance("file:///android_asset/checkingIn.html", "Checking In", true);
        // The same replacement call is repeated in every branch, so all four pages go into the
        // same container.
        FragmentHelper.replaceFragment(webViewFragment, R.id.embedded, true, this);
        break;
      case R.id.passenger_info_security_info_btn:
        Logger.log("User selected the security info button", getActivity());
        webViewFragment = WebViewFragment.newInstance("file:///android_asset/securityInformation.html", "Security Information", true);
        FragmentHelper.replaceFragment(webViewFragment, R.id.embedded, true, this);
        break; 
      case R.id.passenger_info_passport_control_btn:
        Logger.log("User selected the passport control button", getActivity());
        webViewFragment = WebViewFragment.newInstance("file:///android_asset/passportControl.html", "Automated Passport Gates", true);
        FragmentHelper.replaceFragment(webViewFragment, R.id.embedded, true, this);
        break;
      case R.id.passenger_info_customs_immigration_btn:
        Logger.log("User selected the immigration button", getActivity());
        webViewFragment = WebViewFragment.newInstance("file:///android_asset/customsAndImmigration.html", "Customs and Immigration", true);
        FragmentHelper.replaceFragment(webViewFragment, R.id.embedded, true, this);
        break;
      default:
        break;
    }
  }
  
}
