package com.galtalin;

import java.util.ArrayList;
import java.util.Iterator;

class EventAppendListRunnable implements Runnable {
    final com.galtalin.MyEventActivity.EventLoadTask loadTask;
    private final ArrayList list;

    EventAppendListRunnable(com.galtalin.MyEventActivity.EventLoadTask eventloadtask, ArrayList arraylist) {
        loadTask = eventloadtask;
        list = arraylist;
    }

    public void run() {
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            com.galtalin.MyEventActivity.EventItem eventitem = (com.galtalin.MyEventActivity.EventItem) iterator.next();
            loadTask.activity.items.add(eventitem);
        } while (true);
        if (loadTask.activity.items.size() > 0) {
            com.galtalin.MyEventActivity mye = loadTask.activity;
            int i = -1 + loadTask.activity.items.size();
            mye.lastTime = ((com.galtalin.MyEventActivity.EventItem) loadTask.activity.items.get(i)).getTime();
        }
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
