/*
 * Hides the fragment's progress bar once a page reports full progress; any exception while doing
 * so, such as when the fragment has no activity, is ignored.
 */
package com.prirotix.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prirotix.android.R;

class ProgressChromeClient extends WebChromeClient {

	final WebViewFragment fragment;

	ProgressChromeClient(WebViewFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			try {
				View bar = fragment.getActivity().findViewById(R.id.progress_bar);
				if (bar != null){
					bar.setVisibility(View.GONE);
				}
			} catch (Exception e){
			}
		}
	}
}
