/*
 * Appends newly loaded comments to the article screen's list, updates lastTime from the final
 * entry when the list is not empty, and refreshes the adapter.
 */
package com.galtalin;

import java.util.ArrayList;

class NewsAppendListRunnable implements Runnable {
    final NewsContentActivity activity;
    private final ArrayList<NewsContentActivity.CommentItem> list;

    NewsAppendListRunnable(NewsContentActivity activity, ArrayList<NewsContentActivity.CommentItem> list) {
        this.activity = activity;
        this.list = list;
    }

    public void run() {
        for (NewsContentActivity.CommentItem comment : list) {
            activity.comments.add(comment);
        }
        if (activity.comments.size() > 0)
            activity.lastTime = activity.comments.get(activity.comments.size() - 1).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
