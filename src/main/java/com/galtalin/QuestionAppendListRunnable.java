package com.galtalin;

import java.util.ArrayList;
import java.util.Iterator;

class QuestionAppendListRunnable implements Runnable {
    final com.galtalin.MyQuestionsActivity.QuestionLoadTask loadTask;
    private final ArrayList list;

    QuestionAppendListRunnable(com.galtalin.MyQuestionsActivity.QuestionLoadTask questionloadtask, ArrayList arraylist) {
        loadTask = questionloadtask;
        list = arraylist;
    }

    public void run() {
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext())
                break;
            com.galtalin.MyQuestionsActivity.QuestionItem questionitem = (com.galtalin.MyQuestionsActivity.QuestionItem) iterator.next();
            loadTask.activity.items.add(questionitem);
        } while (true);
        if (loadTask.activity.items.size() > 0) {
            com.galtalin.MyQuestionsActivity myquestionsactivity = loadTask.activity;
            int i = -1 + loadTask.activity.items.size();
            myquestionsactivity.lastTime = ((com.galtalin.MyQuestionsActivity.QuestionItem) loadTask.activity.items.get(i)).getAnswerTime();
        }
        loadTask.activity.adapter.notifyDataSetChanged();
    }
}
