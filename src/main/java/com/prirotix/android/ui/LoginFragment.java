/*
 * Login screen for the bookings section, with the network work done by LoginTask. If
 * SessionManager already reports a session, the form is hidden behind an outer spinner and
 * LoginTask runs at once without credentials; otherwise the screen waits for the submit button. On
 * submit, onClick hides the keyboard, the button and any old error, shows the inner spinner and
 * starts LoginTask. LoginTask reads the form fields itself, and on success replaces this screen
 * with BookingsFragment. onDestroy cancels the running task so its result never reaches a
 * destroyed fragment.
 */
package com.prirotix.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.Logger;
import com.prirotix.android.widgets.ButtonRightDrawable;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently started task so onDestroy can cancel it.
     */
    private LoginTask loginTask;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((Main) getActivity()).trackPageView("/bookings login");
        return inflater.inflate(R.layout.booking_info_login_form, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container is hidden and the outer spinner shown while LoginTask reuses the session.
        if (SessionManager.loggedIn) {
            Logger.log("User is logged in already, auto-running login process", getActivity());
            ((LinearLayout) getActivity().findViewById(R.id.booking_form_login_container)).setVisibility(View.INVISIBLE);
            ((ProgressBar) getActivity().findViewById(R.id.booking_form_login_form_progressbar_outer)).setVisibility(View.VISIBLE);
            // LoginTask looks up the form views in its constructor, so it has to be created after
            // the layout is attached, as it is here.
            loginTask = new LoginTask(getActivity(), this);
            loginTask.execute();
        } else {
            Logger.log("User is not logged in already", getActivity());
        }
        // The submit listener is attached on both branches, so the form that a refused or failed
        // auto-login shows again can be submitted.
        ((Button) getActivity().findViewById(R.id.booking_form_login_form_submit_btn)).setOnClickListener(this);
    }

    public void onDestroy() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.booking_form_login_form_submit_btn:
                Logger.log("User selects the login button, start login process", getActivity());
                // Hides the soft keyboard before the spinner appears.
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ((ButtonRightDrawable) getActivity().findViewById(R.id.booking_form_login_form_submit_btn)).setVisibility(View.GONE);
                ((TextView) getActivity().findViewById(R.id.booking_form_login_form_error_txtviewmag)).setVisibility(View.GONE);
                ((ProgressBar) getActivity().findViewById(R.id.booking_form_login_form_progressbar_inner)).setVisibility(View.VISIBLE);
                // A new task is built per submit because an AsyncTask can only be executed once.
                loginTask = new LoginTask(getActivity(), this);
                loginTask.execute();
                break;
        }
    }
}
