/*
 * Appends a loaded page of events to the activity's list through the load task and refreshes the
 * adapter.
 */
package com.galtalin;

import java.util.ArrayList;

class EventAppendListRunnable implements Runnable {
    final MyEventActivity.EventLoadTask loadTask;
    private final ArrayList<MyEventActivity.EventItem> list;

    EventAppendListRunnable(MyEventActivity.EventLoadTask loadTask, ArrayList<MyEventActivity.EventItem> list) {
        this.loadTask = loadTask;
        this.list = list;
    }

    public void run() {
        for (MyEventActivity.EventItem event : list) {
            loadTask.activity.items.add(event);
        }
        // An empty result leaves lastTime as it was; otherwise it takes the final item's time,
        // e.g. index 7 after adding 3 to 5.
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = loadTask.activity.items.get(loadTask.activity.items.size() - 1).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
