package com.galtalin;

import java.util.ArrayList;

class NewsLoadedCommentsRunnable implements Runnable {
    final NewsContentActivity.LoadCommentsTask task;
    private final ArrayList list;

    NewsLoadedCommentsRunnable(NewsContentActivity.LoadCommentsTask loadcommentstask, ArrayList arraylist) {
        task = loadcommentstask;
        list = arraylist;
    }

    public void run() {
        NewsContentActivity activity = task.activity;
        activity.comments = list;
        if (activity.comments.size() > 0)
            activity.lastTime = ((NewsContentActivity.CommentItem) activity.comments.get(-1 + activity.comments.size())).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
