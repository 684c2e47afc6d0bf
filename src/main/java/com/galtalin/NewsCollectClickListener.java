/*
 * Click handler for the collect button that passes the click straight to the activity's
 * collectArticle.
 */
package com.galtalin;

import android.view.View;

class NewsCollectClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    NewsCollectClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.collectArticle();
    }
}
