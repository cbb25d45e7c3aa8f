/*
 * Displays one web page in a WebView, with an optional title bar. newInstance stores the URL, the
 * title and a link-handling flag in the arguments. onCreateView picks the titled layout when the
 * title is non-empty, and onActivityCreated fills the title, sets up the web view and starts the
 * load. onResume loads the URL again while loadFailed is true.
 */
package com.prirotix.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirotix.android.R;
import com.prirotix.android.support.FlightUtils;
import com.prirotix.android.support.Logger;

public class WebViewFragment extends Fragment {
  
  /**
   * Package-private, so other classes in this package can read and set it; onResume checks it on
   * every resume.
   */
  Boolean loadFailed = false;
  
  String errorHtml = "<html><body>Sorry an error has occured</body></html>";
  String mimeType = "text/html";
  String encoding = "utf-8";
  
  /**
   * One client instance is created per fragment and shared by the first load and any reload in
   * onResume.
   */
  WebViewClient webViewClient = new ContentWebViewClient(this);
  
  public static WebViewFragment newInstance(String urlToLoad, String title, Boolean loadLinksInExternal) {
    WebViewFragment f = new WebViewFragment();
    Bundle args = new Bundle();
    args.putString("url", urlToLoad);
    args.putString("title", title);
    args.putBoolean("loadLinksInDefaultBrowser", loadLinksInExternal);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    int layout = R.layout.web_view_layout;
    // A null or empty title chooses the layout without a title bar.
    if(!TextUtils.isEmpty(getArguments().getString("title"))) {
      layout = R.layout.web_view_with_title_layout;
    }
    
    return inflater.inflate(layout, container, false);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    if(!FlightUtils.isEmpty(getArguments().getString("title"))) {
      TextView titleTextView = (TextView)getActivity().findViewById(R.id.web_view_title);
      // The null check covers the case where the title view is not in the layout.
      if(titleTextView != null) {
        titleTextView.setText(getArguments().getString("title"));
      }
    }
    
    WebView webView = (WebView)getActivity().findViewById(R.id.webview);
    // JavaScript is turned on before the URL is loaded.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new ProgressChromeClient(this));
    webView.setWebViewClient(webViewClient);
    webView.loadUrl(getArguments().getString("url"));
    Logger.log("Web view loaded", getActivity());
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Nothing is reloaded unless loadFailed is true when the fragment resumes.
    if(loadFailed) {
      try {
        // Set up the web view again and reload the page
        WebView webView = (WebView)getActivity().findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(getArguments().getString("url"));
      } catch (Exception e) {
        // If the reload throws, for example because the activity or web view is gone, the flag
        // stays true and the next resume tries again.
        loadFailed = true;
      }
    }
  }
  
}
