package com.galtalin;

import android.widget.Toast;

class CommentToastRunnable implements Runnable {
    final MyCommentActivity activity;
    private final String message;

    CommentToastRunnable(MyCommentActivity activity0, String s) {
        activity = activity0;
        message = s;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
