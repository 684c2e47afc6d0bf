package com.galtalin;

import android.content.DialogInterface;

class EventCancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventCancelDialogListener(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
