/*
 * Confirm button handler for deleting an event; it hands all the work to the activity's delete
 * method.
 */
package com.galtalin;

import android.content.DialogInterface;

class EventConfirmDeleteListener implements DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventConfirmDeleteListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.delete();
    }
}
