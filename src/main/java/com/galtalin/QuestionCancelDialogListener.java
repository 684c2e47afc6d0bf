package com.galtalin;

import android.content.DialogInterface;

class QuestionCancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionCancelDialogListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
