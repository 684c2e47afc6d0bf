package com.galtalin;

import java.util.ArrayList;

class QuestionSetListRunnable implements Runnable {
    final com.galtalin.MyQuestionsActivity.QuestionLoadTask loadTask;
    private final ArrayList list;

    QuestionSetListRunnable(com.galtalin.MyQuestionsActivity.QuestionLoadTask questionloadtask, ArrayList arraylist) {
        loadTask = questionloadtask;
        list = arraylist;
    }

    public void run() {
        loadTask.activity.items = list;
        if (loadTask.activity.items.size() > 0)
            loadTask.activity.lastTime = ((com.galtalin.MyQuestionsActivity.QuestionItem) loadTask.activity.items.get(-1 + loadTask.activity.items.size())).getAnswerTime();
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
