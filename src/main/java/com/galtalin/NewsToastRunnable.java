package com.galtalin;

import android.widget.Toast;

class NewsToastRunnable implements Runnable {
    final NewsContentActivity activity;
    private final String message;

    NewsToastRunnable(NewsContentActivity newscontentactivity, String s) {
        activity = newscontentactivity;
        message = s;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
