/*
 * Connects the drag list's gestures to new question load tasks: load more uses mode 2, refresh
 * uses mode 1, both with false.
 */
package com.galtalin;

import com.galtalin.widget.DragListView;

class QuestionRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyQuestionsActivity activity;

    QuestionRefreshListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        (activity.new QuestionLoadTask(activity.context, 2, false)).execute();
    }

    public void onRefresh() {
        (activity.new QuestionLoadTask(activity.context, 1, false)).execute();
    }
}
