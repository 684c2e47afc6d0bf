package com.galtalin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class QuestionItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyQuestionsActivity activity;

    QuestionItemClickListener(MyQuestionsActivity myquestionsactivity) {
        activity = myquestionsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (i - 1 >= 0 && i - 1 < activity.items.size()) {
            Intent intent = new Intent(activity, ChatActivity.class);
            MyQuestionsActivity.QuestionItem questionitem = (MyQuestionsActivity.QuestionItem) activity.items.get(i - 1);
            intent.putExtra("answer_id", questionitem.getId());
            intent.putExtra("doctor_id", Integer.toString(questionitem.getDoctorId()));
            intent.putExtra("isClosed", !questionitem.isOpen());
            activity.startActivity(intent);
            questionitem.setUnread(false);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
