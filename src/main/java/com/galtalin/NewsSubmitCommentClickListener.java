/*
 * Click handler that hands the tap to the activity's submitComment, with no checks of its own.
 */
package com.galtalin;

import android.view.View;

class NewsSubmitCommentClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    NewsSubmitCommentClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.submitComment();
    }
}
