/*
 * Confirm button handler for deleting a question; it leaves all the work to the activity's delete
 * method.
 */
package com.galtalin;

import android.content.DialogInterface;

class QuestionConfirmDeleteListener implements DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionConfirmDeleteListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.delete();
    }
}
