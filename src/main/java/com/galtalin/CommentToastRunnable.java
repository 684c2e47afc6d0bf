/*
 * Shows the given message as a short toast centered on screen; Toast.makeText needs a thread with
 * a Looper, so this runnable must run on such a thread, e.g. through a Handler.
 */
package com.galtalin;

import android.view.Gravity;
import android.widget.Toast;

class CommentToastRunnable implements Runnable {
    final MyCommentActivity activity;
    private final String message;

    CommentToastRunnable(MyCommentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
