package com.galtalin;

import java.util.ArrayList;
import java.util.Iterator;

class CommentAppendListRunnable implements Runnable {
    final com.galtalin.MyCommentActivity.CommentLoadTask loadTask;
    private final ArrayList list;

    CommentAppendListRunnable(com.galtalin.MyCommentActivity.CommentLoadTask commentloadtask, ArrayList arraylist) {
        loadTask = commentloadtask;
        list = arraylist;
    }

    public void run() {
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            com.galtalin.MyCommentActivity.CommentItem commentitem = (com.galtalin.MyCommentActivity.CommentItem) iterator.next();
            loadTask.activity.items.add(commentitem);
        } while (true);
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = ((com.galtalin.MyCommentActivity.CommentItem) loadTask.activity.items.get(-1 + loadTask.activity.items.size())).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
