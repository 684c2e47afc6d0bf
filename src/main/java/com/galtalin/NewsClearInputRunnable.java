package com.galtalin;

class NewsClearInputRunnable implements Runnable {
    final NewsCommentRunnable task;

    NewsClearInputRunnable(NewsCommentRunnable commentrunnable) {
        task = commentrunnable;
    }

    public void run() {
        task.activity.messageInput.setText("");
    }
}
