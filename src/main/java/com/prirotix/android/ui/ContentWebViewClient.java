/*
 * Handles page loading for WebViewFragment's web view. A load error flags the fragment and swaps
 * in its fallback HTML. Every link is handled here, either in the default browser or in the same
 * view, depending on the loadLinksInDefaultBrowser argument.
 */
package com.prirotix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirotix.android.R;

class ContentWebViewClient extends WebViewClient {
	final WebViewFragment fragment;

	ContentWebViewClient(WebViewFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

		// remember that a load failed and show the fallback content instead.
		fragment.loadFailed = true;
		final WebView webView = (WebView) fragment.getActivity().findViewById(R.id.webview);
		webView.loadDataWithBaseURL(null, fragment.errorHtml, fragment.mimeType, fragment.encoding, null);

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (fragment.getArguments().getBoolean("loadLinksInDefaultBrowser")) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			fragment.startActivity(intent);

		} else {
			// try to load page in the WebView.
			view.loadUrl(url);
		}

		// Returning true stops the WebView from loading the URL itself, since both branches have
		// already dealt with it.
		return true;
	}
}
