/*
 * Click handler for the share button that passes the click straight to the activity's share
 * method.
 */
package com.galtalin;

import android.view.View;

class NewsShareClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    NewsShareClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.share();
    }
}
