package com.galtalin;

import java.util.ArrayList;
import java.util.Iterator;

class NewsAppendListRunnable implements Runnable {
    final NewsContentActivity activity;
    private final ArrayList list;

    NewsAppendListRunnable(NewsContentActivity newscontentactivity, ArrayList arraylist) {
        activity = newscontentactivity;
        list = arraylist;
    }

    public void run() {
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            com.galtalin.NewsContentActivity.CommentItem commentitem = (com.galtalin.NewsContentActivity.CommentItem) iterator.next();
            activity.comments.add(commentitem);
        } while (true);
        if (activity.comments.size() > 0)
            activity.lastTime = ((com.galtalin.NewsContentActivity.CommentItem) activity.comments.get(-1 + activity.comments.size())).getTime();
        activity.adapter.notifyDataSetChanged();
    }
}
