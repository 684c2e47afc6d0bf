package com.galtalin;

import android.widget.Toast;

class QuestionToastRunnable implements Runnable {
    final MyQuestionsActivity activity;
    private final String message;

    QuestionToastRunnable(MyQuestionsActivity myquestionsactivity, String s) {
        activity = myquestionsactivity;
        message = s;
    }

    public void run() {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
