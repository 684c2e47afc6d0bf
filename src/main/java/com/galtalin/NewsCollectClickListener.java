package com.galtalin;

import android.view.View;

class NewsCollectClickListener implements android.view.View.OnClickListener {
    final NewsContentActivity activity;

    NewsCollectClickListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(View view) {
        activity.collectArticle();
    }
}
