package com.galtalin;

import android.view.View;
import android.widget.AdapterView;

class EventItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MyEventActivity activity;

    EventItemLongClickListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        activity.position = i - 1;
        if (activity.position >= 0 && activity.position < activity.items.size()) {
            activity.selectedIds = ((MyEventActivity.EventItem) activity.items.get(-1 + i)).getId();
            activity.confirmDelete();
        }
        return false;
    }
}
