/*
 * Applies a confirmed event delete: a null or empty deleteId clears the whole list, otherwise the
 * item at position is removed, and then the adapter redraws.
 */
package com.galtalin;

class EventDeleteUpdateRunnable implements Runnable {
    final EventDeleteRunnable task;

    EventDeleteUpdateRunnable(EventDeleteRunnable task) {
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
