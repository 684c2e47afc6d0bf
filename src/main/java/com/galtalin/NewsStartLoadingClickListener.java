package com.galtalin;

import android.view.View;

class NewsStartLoadingClickListener implements android.view.View.OnClickListener {
    final NewsContentActivity activity;

    NewsStartLoadingClickListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(View view) {
        activity.startLoading();
    }
}
