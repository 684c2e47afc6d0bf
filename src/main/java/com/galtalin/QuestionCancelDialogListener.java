/*
 * Dialog button handler that does nothing; an AlertDialog still closes on its own after a button
 * click.
 */
package com.galtalin;

import android.content.DialogInterface;

class QuestionCancelDialogListener implements DialogInterface.OnClickListener {
    final MyQuestionsActivity activity;

    QuestionCancelDialogListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
