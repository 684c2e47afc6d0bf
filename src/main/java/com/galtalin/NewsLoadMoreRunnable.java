/*
 * Resets the load-more label to its prompt text and makes it clickable again.
 */
package com.galtalin;

class NewsLoadMoreRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsLoadMoreRunnable(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.loadMoreText.setText("点击加载更多");
        activity.loadMoreText.setClickable(true);
    }
}
