/*
 * Applies a loaded comment list to the task's activity: it replaces comments, records the final
 * entry's time in lastTime (left unchanged when the list is empty) and tells the adapter to
 * redraw.
 */
package com.galtalin;

import java.util.ArrayList;

class NewsLoadedCommentsRunnable implements Runnable {
    final NewsContentActivity.LoadCommentsTask task;
    private final ArrayList<NewsContentActivity.CommentItem> list;

    NewsLoadedCommentsRunnable(NewsContentActivity.LoadCommentsTask task, ArrayList<NewsContentActivity.CommentItem> list) {
        this.task = task;
        this.list = list;
    }

    public void run() {
        NewsContentActivity activity = task.activity;
        activity.comments = list;
        if (activity.comments.size() > 0)
            activity.lastTime = activity.comments.get(activity.comments.size() - 1).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
