/*
 * A long press on a question stores its index and id in the activity, then asks for delete
 * confirmation.
 */
package com.galtalin;

import android.view.View;
import android.widget.AdapterView;

class QuestionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyQuestionsActivity activity;

    QuestionItemLongClickListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This is stored before the range check, so position 0 leaves position at -1 and deleteId
        // unchanged.
        activity.position = position - 1;
        if (activity.position >= 0 && activity.position < activity.items.size()) {
            activity.deleteId = activity.items.get(activity.position).getId();
            activity.confirmDelete();
        }
        // Returns true, so the long press is reported as consumed.
        return true;
    }
}
