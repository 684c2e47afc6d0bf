package com.galtalin;

import android.view.View;

class NewsFocusChangeListener implements android.view.View.OnFocusChangeListener {
    final NewsContentActivity activity;

    NewsFocusChangeListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onFocusChange(View view, boolean flag) {
        if (flag) {
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.collectButton.setVisibility(View.GONE);
            activity.shareButton.setVisibility(View.GONE);
        } else {
            activity.submitButton.setVisibility(View.GONE);
            activity.collectButton.setVisibility(View.VISIBLE);
            activity.shareButton.setVisibility(View.VISIBLE);
        }
    }
}
