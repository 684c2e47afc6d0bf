package com.galtalin;

import android.content.DialogInterface;

class EventConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventConfirmDeleteListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.deleteAll();
    }
}
