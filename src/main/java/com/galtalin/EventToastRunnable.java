/*
 * Shows the message as a short centered toast; Toast.makeText needs a Looper thread, so this must
 * run on one, such as through a Handler.
 */
package com.galtalin;

import android.view.Gravity;
import android.widget.Toast;

class EventToastRunnable implements Runnable {
    final MyEventActivity activity;
    private final String message;

    EventToastRunnable(MyEventActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
