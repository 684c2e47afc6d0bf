/*
 * Replaces the activity's question list with the loaded one by reference, then refreshes the
 * adapter.
 */
package com.galtalin;

import java.util.ArrayList;

class QuestionSetListRunnable implements Runnable {
    final MyQuestionsActivity.QuestionLoadTask loadTask;
    private final ArrayList<MyQuestionsActivity.QuestionItem> list;

    QuestionSetListRunnable(MyQuestionsActivity.QuestionLoadTask loadTask, ArrayList<MyQuestionsActivity.QuestionItem> list) {
        this.loadTask = loadTask;
        this.list = list;
    }

    public void run() {
        loadTask.activity.items = list;
        // lastTime takes the final item's answer time and stays unchanged for an empty list.
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = loadTask.activity.items.get(loadTask.activity.items.size() - 1).getAnswerTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
