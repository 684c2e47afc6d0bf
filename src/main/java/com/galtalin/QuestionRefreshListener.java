package com.galtalin;

class QuestionRefreshListener implements com.galtalin.widget.DragListView.OnRefreshLoadingMoreListener {
    final MyQuestionsActivity activity;

    QuestionRefreshListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onLoadMore() {
        (activity.new QuestionLoadTask(activity.context, 2, false)).execute(new Void[0]);
    }

    public void onRefresh() {
        (activity.new QuestionLoadTask(activity.context, 1, false)).execute(new Void[0]);
    }
}
