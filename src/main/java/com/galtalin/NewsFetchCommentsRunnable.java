package com.galtalin;

class NewsFetchCommentsRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsFetchCommentsRunnable(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void run() {
        activity.fetchComments();
    }
}
