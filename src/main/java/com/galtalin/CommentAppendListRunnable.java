/*
 * Appends a loaded page of comments to the owning activity's list, which it reaches through the
 * load task, then tells the adapter to redraw.
 */
package com.galtalin;

import java.util.ArrayList;

class CommentAppendListRunnable implements Runnable {
    final MyCommentActivity.CommentLoadTask loadTask;
    private final ArrayList<MyCommentActivity.CommentItem> list;

    CommentAppendListRunnable(MyCommentActivity.CommentLoadTask loadTask, ArrayList<MyCommentActivity.CommentItem> list) {
        this.loadTask = loadTask;
        this.list = list;
    }

    public void run() {
        for (MyCommentActivity.CommentItem comment : list) {
            loadTask.activity.items.add(comment);
        }
        // Only a non-empty list updates lastTime, taking the time of its final entry; e.g. adding
        // 3 items to 10 reads index 12.
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = loadTask.activity.items.get(loadTask.activity.items.size() - 1).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
