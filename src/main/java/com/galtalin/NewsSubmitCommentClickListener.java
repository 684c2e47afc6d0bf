package com.galtalin;

import android.view.View;

class NewsSubmitCommentClickListener implements android.view.View.OnClickListener {
    final NewsContentActivity activity;

    NewsSubmitCommentClickListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(View view) {
        activity.submitComment();
    }
}
