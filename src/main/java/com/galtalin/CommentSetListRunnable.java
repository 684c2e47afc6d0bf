package com.galtalin;

import java.util.ArrayList;

class CommentSetListRunnable implements Runnable {
    final com.galtalin.MyCommentActivity.CommentLoadTask loadTask;
    private final ArrayList list;

    CommentSetListRunnable(com.galtalin.MyCommentActivity.CommentLoadTask commentloadtask, ArrayList arraylist) {
        loadTask = commentloadtask;
        list = arraylist;
    }

    public void run() {
        loadTask.activity.items = list;
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = ((com.galtalin.MyCommentActivity.CommentItem) loadTask.activity.items.get(-1 + loadTask.activity.items.size())).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
