/*
 * Wraps a call to activity.fetchComments() as a Runnable so it can be posted to a handler or run
 * on a thread.
 */
package com.galtalin;

class NewsFetchCommentsRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsFetchCommentsRunnable(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.fetchComments();
    }
}
