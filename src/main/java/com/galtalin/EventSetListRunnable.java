package com.galtalin;

import java.util.ArrayList;

class EventSetListRunnable implements Runnable {
    final com.galtalin.MyEventActivity.EventLoadTask loadTask;
    private final ArrayList list;

    EventSetListRunnable(com.galtalin.MyEventActivity.EventLoadTask eventloadtask, ArrayList arraylist) {
        loadTask = eventloadtask;
        list = arraylist;
    }

    public void run() {
        loadTask.activity.items = list;
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = ((com.galtalin.MyEventActivity.EventItem) loadTask.activity.items.get(-1 + loadTask.activity.items.size())).getTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
