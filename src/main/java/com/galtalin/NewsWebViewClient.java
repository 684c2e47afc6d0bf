/*
 * Hides the activity's progress bar once the WebView reports that a page finished loading; the
 * superclass call keeps WebViewClient's default handling.
 */
package com.galtalin;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsContentActivity activity;

    NewsWebViewClient(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
