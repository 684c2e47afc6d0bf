package com.galtalin;

import android.view.View;

class NewsShareClickListener implements android.view.View.OnClickListener {
    final NewsContentActivity activity;

    NewsShareClickListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(View view) {
        activity.share();
    }
}
