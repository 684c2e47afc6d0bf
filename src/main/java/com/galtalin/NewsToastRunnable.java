/*
 * Shows the message as a short toast centered on screen; Toast.makeText needs a Looper thread, so
 * this runnable must run on one.
 */
package com.galtalin;

import android.view.Gravity;
import android.widget.Toast;

class NewsToastRunnable implements Runnable {
    final NewsContentActivity activity;
    private final String message;

    NewsToastRunnable(NewsContentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
