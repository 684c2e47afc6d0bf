package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class NewsSignupClickListener implements android.view.View.OnClickListener {
    final NewsContentActivity activity;

    NewsSignupClickListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(View view) {
        // start and end times are in seconds; "000" turns them into milliseconds
        if (activity.startTime != null && activity.endTime != null && !activity.startTime.equals("null") && !activity.endTime.equals("null") && (System.currentTimeMillis() >= Long.parseLong((new StringBuilder(String.valueOf(activity.endTime))).append("000").toString()) || System.currentTimeMillis() <= Long.parseLong((new StringBuilder(String.valueOf(activity.startTime))).append("000").toString())))
            Toast.makeText(activity.context, "报名时间已经结束", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(activity, EnterNameActivity.class);
            intent.putExtra("id", activity.articleId);
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);
        }
    }
}
