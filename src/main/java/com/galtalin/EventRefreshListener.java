/*
 * Connects the drag list's gestures to new event load tasks: load more starts one with mode 2 and
 * refresh with mode 1, both passing false.
 */
package com.galtalin;

import com.galtalin.widget.DragListView;

class EventRefreshListener implements DragListView.OnRefreshLoadingMoreListener {
    final MyEventActivity activity;

    EventRefreshListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        (activity.new EventLoadTask(activity.context, 2, false)).execute();
    }

    public void onRefresh() {
        (activity.new EventLoadTask(activity.context, 1, false)).execute();
    }
}
