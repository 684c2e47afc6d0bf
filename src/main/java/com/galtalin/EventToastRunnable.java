package com.galtalin;

import android.widget.Toast;

class EventToastRunnable implements Runnable {
    final MyEventActivity activity;
    private final String message;

    EventToastRunnable(MyEventActivity myeventactivity, String s) {
        activity = myeventactivity;
        message = s;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
