package com.galtalin;

class EventRefreshListener implements com.galtalin.widget.DragListView.OnRefreshLoadingMoreListener {
    final MyEventActivity activity;

    EventRefreshListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onLoadMore() {
        (activity.new EventLoadTask(activity.context, 2, false)).execute(new Void[0]);
    }

    public void onRefresh() {
        (activity.new EventLoadTask(activity.context, 1, false)).execute(new Void[0]);
    }
}
