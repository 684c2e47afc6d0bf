package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyEventActivity activity;

    EventItemClickListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (i - 1 >= 0 && i - 1 < activity.items.size()) {
            Intent intent = new Intent(activity, NewsContentActivity.class);
            MyEventActivity.EventItem eventitem = (MyEventActivity.EventItem) activity.items.get(i - 1);
            intent.putExtra("id", eventitem.getId());
            intent.putExtra("title", eventitem.getTitle());
            intent.putExtra("type", eventitem.getCategory());
            intent.putExtra("phonenumber", eventitem.getPhone());
            intent.putExtra("starttime", eventitem.getStartTime());
            intent.putExtra("endtime", eventitem.getEndTime());
            activity.startActivity(intent);
        }
    }
}
