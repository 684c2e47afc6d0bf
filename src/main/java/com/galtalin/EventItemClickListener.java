/*
 * Opens the detail screen for a tapped event, passing its id, title, category, phone and start and
 * end times as intent extras.
 */
package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final MyEventActivity activity;

    EventItemClickListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of item indexes, so position 0 maps to no item; e.g.
        // position 3 opens items[2], and positions past the end are ignored.
        if (position - 1 >= 0 && position - 1 < activity.items.size()) {
            Intent intent = new Intent(activity, NewsContentActivity.class);
            MyEventActivity.EventItem item = activity.items.get(position - 1);
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            // The category travels under the key type and the phone under phonenumber, so these
            // keys must match what the receiving screen reads.
            intent.putExtra("type", item.getCategory());
            intent.putExtra("phonenumber", item.getPhone());
            intent.putExtra("starttime", item.getStartTime());
            intent.putExtra("endtime", item.getEndTime());
            activity.startActivity(intent);
        }
    }
}
