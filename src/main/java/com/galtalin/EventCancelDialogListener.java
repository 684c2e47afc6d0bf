package com.galtalin;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; on an AlertDialog button the dialog still closes by
 * itself after the click.
 */
class EventCancelDialogListener implements DialogInterface.OnClickListener {
    final MyEventActivity activity;

    EventCancelDialogListener(MyEventActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
