/*
 * Signup button handler: when both event times are known and the current time falls outside them,
 * it shows a closed-registration toast; otherwise it opens EnterNameActivity with the article id
 * and title.
 */
package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NewsSignupClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    NewsSignupClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    /**
     * For example, startTime 1700000000 becomes 1700000000000 ms; a time at or before the start,
     * or at or after the end, blocks signup. Non-numeric text makes parseLong throw.
     */
    public void onClick(View view) {
        // start and end times are in seconds; "000" turns them into milliseconds
        if (activity.startTime != null && activity.endTime != null && !activity.startTime.equals("null") && !activity.endTime.equals("null") && (System.currentTimeMillis() >= Long.parseLong(activity.endTime + "000") || System.currentTimeMillis() <= Long.parseLong(activity.startTime + "000")))
            Toast.makeText(activity.context, "报名时间已经结束", Toast.LENGTH_SHORT).show();
        else {
            // Reached when either time is null or holds the text null, as well as inside the
            // window.
            Intent intent = new Intent(activity, EnterNameActivity.class);
            intent.putExtra("id", activity.articleId);
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);
        }
    }
}
