package com.galtalin;

import android.view.View;
import android.widget.AdapterView;

class QuestionItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MyQuestionsActivity activity;

    QuestionItemLongClickListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        activity.position = i - 1;
        if (activity.position >= 0 && activity.position < activity.items.size()) {
            activity.selectedIds = ((MyQuestionsActivity.QuestionItem) activity.items.get(activity.position)).getId();
            activity.confirmDelete();
        }
        return true;
    }
}
