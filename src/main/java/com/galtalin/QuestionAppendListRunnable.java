/*
 * Appends a loaded page of questions to the activity's list through the load task and refreshes
 * the adapter.
 */
package com.galtalin;

import java.util.ArrayList;

class QuestionAppendListRunnable implements Runnable {
    final MyQuestionsActivity.QuestionLoadTask loadTask;
    private final ArrayList<MyQuestionsActivity.QuestionItem> list;

    QuestionAppendListRunnable(MyQuestionsActivity.QuestionLoadTask loadTask, ArrayList<MyQuestionsActivity.QuestionItem> list) {
        this.loadTask = loadTask;
        this.list = list;
    }

    public void run() {
        for (MyQuestionsActivity.QuestionItem question : list) {
            loadTask.activity.items.add(question);
        }
        // lastTime comes from the last item's answer time, not a creation time; an empty list
        // leaves it unchanged, e.g. index 4 after adding 2 to 3.
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = loadTask.activity.items.get(loadTask.activity.items.size() - 1).getAnswerTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
