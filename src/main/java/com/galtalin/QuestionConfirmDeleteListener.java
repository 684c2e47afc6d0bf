package com.galtalin;

import android.content.DialogInterface;

class QuestionConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionConfirmDeleteListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.deleteAll();
    }
}
