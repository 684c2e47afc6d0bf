/*
 * Click handler that hands the tap to the activity's startLoading, with no checks of its own.
 */
package com.galtalin;

import android.view.View;

class NewsStartLoadingClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    NewsStartLoadingClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startLoading();
    }
}
