/*
 * Opens the chat screen for a tapped question, passing its answer id, its doctor id as text and
 * whether it is closed, then marks the item read.
 */
package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final MyQuestionsActivity activity;

    QuestionItemClickListener(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of item indexes; e.g. position 1 opens items[0], and position 0
        // or one past the end does nothing.
        if (position - 1 >= 0 && position - 1 < activity.items.size()) {
            Intent intent = new Intent(activity, ChatActivity.class);
            MyQuestionsActivity.QuestionItem item = activity.items.get(position - 1);
            intent.putExtra("answer_id", item.getId());
            intent.putExtra("doctor_id", Integer.toString(item.getDoctorId()));
            // isClosed is the inverse of isOpen, so an open question sends false.
            intent.putExtra("isClosed", !item.isOpen());
            activity.startActivity(intent);
            // The item is marked read only locally, and the adapter redraw shows the change.
            item.setUnread(false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
