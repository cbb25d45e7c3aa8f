/*
 * Performs a bookings login in the background and updates LoginFragment's views with the outcome.
 * The constructor looks up the error text, username, password and remember checkbox through the
 * activity, so it must run after the login layout exists. login either reuses the session with
 * null credentials or sends the typed credentials encoded with URLEncoder in UTF-8. handleResponse
 * then pops the back stack and opens BookingsFragment on 200. On 401, 500 or a null result it
 * restores the form with an error message. Any other status code leaves the spinners and form as
 * they were.
 */
package com.prirotix.android.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirotix.android.R;
import com.prirotix.android.SessionManager;
import com.prirotix.android.support.FragmentHelper;
import com.prirotix.android.support.HttpResult;
import com.prirotix.android.support.Logger;
import com.prirotix.android.widgets.ButtonRightDrawable;

import java.net.URLEncoder;

/**
 * Task that performs the login functionality
 * 
 */
class LoginTask extends AsyncTask<Void, Void, HttpResult> {
    private LoginFragment fragment;
    private Context context;
    private TextView errorView;
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;

    public LoginTask(Context ctx, LoginFragment fragment) {
        this.context = ctx;
        this.fragment = fragment;
        // Views are found once here and reused by login in the background and by handleResponse
        // afterwards.
        errorView = ((TextView) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_error_txtviewmag));
        usernameField = ((EditText) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_username_editfield));
        passwordField = ((EditText) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_password_edittext));
        rememberCheckBox = ((CheckBox) this.fragment.getActivity().findViewById(R.id.booking_info_login_form_remember_login_details_checkbox));
    }

    protected HttpResult login(Void... v) {
        HttpResult response = null;
        // The same check LoginFragment used to choose automatic login, so an automatic run never
        // reads the empty form.
        if (SessionManager.loggedIn) { // automatic login, no credentials passed
            response = SessionManager.login(context.getResources().getString(R.string.bookings_url), context, null, null, false);
        } else {
            try {
                // URLEncoder escapes reserved characters such as & and = in the credentials, using
                // UTF-8 bytes.
                response = SessionManager.login(context.getResources().getString(R.string.bookings_url), context, URLEncoder.encode(usernameField.getText().toString(), "utf-8"), URLEncoder.encode(passwordField.getText().toString(), "utf-8"), rememberCheckBox.isChecked());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    protected void handleResponse(HttpResult response) {
        // Both spinners and the button are looked up each time because either login path may have
        // changed their visibility.
        ButtonRightDrawable loginBtn = ((ButtonRightDrawable) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_submit_btn));
        ProgressBar innerProgress = ((ProgressBar) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_progressbar_inner));
        ProgressBar outerProgress = ((ProgressBar) this.fragment.getActivity().findViewById(R.id.booking_form_login_form_progressbar_outer));
        if (response != null) {
            switch (response.statusCode) {
                case 200:
                    Logger.log("Authentication successfull, loading user's bookings", context);
                    // The back stack is popped before BookingsFragment is put in R.id.embedded.
                    this.fragment.getFragmentManager().popBackStack();
                    FragmentHelper.replaceFragment(new BookingsFragment(), R.id.embedded, true, this.fragment);
                    break;
                case 401:
                    Logger.log("Authentication failed with error: " + response.body, context);
                    // The outer spinner is only showing after an automatic login. Hiding it and
                    // showing the container undoes that state, while the button and inner spinner
                    // undo what onClick set.
                    if (outerProgress.getVisibility() == View.VISIBLE) {
                        outerProgress.setVisibility(View.GONE);
                    }
                    ((LinearLayout) this.fragment.getActivity().findViewById(R.id.booking_form_login_container)).setVisibility(View.VISIBLE);
                    loginBtn.setVisibility(View.VISIBLE);
                    innerProgress.setVisibility(View.GONE);
                    // Only 401 gets the incorrect-details message; 500 and a null result get the
                    // generic error.
                    errorView.setText(context.getResources().getString(R.string.booking_info_login_incorrectdetails));
                    errorView.setVisibility(View.VISIBLE);
                    break;
                case 500:
                    Logger.log("Failure to login with error: " + response.body, context);
                    if (outerProgress.getVisibility() == View.VISIBLE) {
                        outerProgress.setVisibility(View.GONE);
                    }
                    ((LinearLayout) this.fragment.getActivity().findViewById(R.id.booking_form_login_container)).setVisibility(View.VISIBLE);
                    loginBtn.setVisibility(View.VISIBLE);
                    innerProgress.setVisibility(View.GONE);
                    errorView.setText(context.getResources().getString(R.string.major_error));
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Covers both a request that returned nothing and an exception caught in login.
            Logger.log("Authentication failed because the response is null", context);
            if (outerProgress.getVisibility() == View.VISIBLE) {
                outerProgress.setVisibility(View.GONE);
            }
            ((LinearLayout) this.fragment.getActivity().findViewById(R.id.booking_form_login_container)).setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
            innerProgress.setVisibility(View.GONE);
            errorView.setText(context.getResources().getString(R.string.major_error));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // Runs off the UI thread; only the result is passed on.
        return login(params);
    }

    @Override
    protected void onPostExecute(HttpResult response) {
        // Runs on the UI thread, so handleResponse may change views.
        handleResponse(response);
    }
}
