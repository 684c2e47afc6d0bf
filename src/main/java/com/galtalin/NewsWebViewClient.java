package com.galtalin;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsContentActivity activity;

    NewsWebViewClient(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        activity.progressBar.setVisibility(View.GONE);
    }
}
