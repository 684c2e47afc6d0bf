/*
 * Empties the comment input box; the comment task posts it to the handler after a successful post.
 */
package com.galtalin;

class NewsClearInputRunnable implements Runnable {
    final NewsCommentRunnable task;

    NewsClearInputRunnable(NewsCommentRunnable task) {
        this.task = task;
    }

    public void run() {
        task.activity.messageInput.setText("");
    }
}
