/*
 * Applies a confirmed question delete: a null or empty deleteId clears the list, otherwise the
 * item at position is removed, and then the adapter redraws.
 */
package com.galtalin;

class QuestionDeleteUpdateRunnable implements Runnable {
    final QuestionDeleteRunnable task;

    QuestionDeleteUpdateRunnable(QuestionDeleteRunnable task) {
        this.task = task;
    }

    public void run() {
        if (task.activity.deleteId == null || task.activity.deleteId.length() == 0)
            task.activity.items.clear();
        else
            task.activity.items.remove(task.activity.position);
        task.activity.adapter.notifyDataSetChanged();
    }
}
