/*
 * Shows the message as a short centered toast; Toast.makeText needs a thread with a Looper, so
 * this must run on such a thread, such as through a Handler.
 */
package com.galtalin;

import android.view.Gravity;
import android.widget.Toast;

class QuestionToastRunnable implements Runnable {
    final MyQuestionsActivity activity;
    private final String message;

    QuestionToastRunnable(MyQuestionsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
