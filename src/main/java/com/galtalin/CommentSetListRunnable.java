/*
 * Replaces the activity's comment list with the newly loaded one by reference and refreshes the
 * adapter.
 */
package com.galtalin;

import java.util.ArrayList;

class CommentSetListRunnable implements Runnable {
    final MyCommentActivity.CommentLoadTask loadTask;
    private final ArrayList<MyCommentActivity.CommentItem> list;

    CommentSetListRunnable(MyCommentActivity.CommentLoadTask loadTask, ArrayList<MyCommentActivity.CommentItem> list) {
        this.loadTask = loadTask;
        this.list = list;
    }

    public void run() {
        loadTask.activity.items = list;
        // lastTime comes from the last entry and stays unchanged when the new list is empty.
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = loadTask.activity.items.get(loadTask.activity.items.size() - 1).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
