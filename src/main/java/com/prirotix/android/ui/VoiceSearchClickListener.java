/*
 * Launches the platform speech recognizer from the voice search button, using the free-form
 * language model, after logging the tap.
 */
package com.prirotix.android.ui;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.prirotix.android.support.Logger;

/**
 * Starts speech recognition; FlightSearchFragment.onActivityResult puts what was said in the
 * search field.
 */
class VoiceSearchClickListener implements View.OnClickListener {
    final FlightSearchFragment fragment;

    VoiceSearchClickListener(FlightSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Logger.log writes nothing while Logger.enabled is false, which the tests set by default.
        Logger.log("User selected the voice search button", fragment.getActivity());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // voiceRequestCode tags this request, so the fragment can tell the recognizer's answer
        // apart from other activity results.
        fragment.startActivityForResult(intent, fragment.voiceRequestCode);
    }
}
