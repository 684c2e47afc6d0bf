/*
 * Tests the user's question list and the conversation screen against the local back end.
 * openWithQuestions seeds twelve questions and writes a new-reply mark for the newest into the
 * app's local database before opening the list. The tests then cover paging, opening a question,
 * clearing the mark, and deleting questions both in the list and on the back end. A conversation
 * must refuse new lines once its question is closed.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.galtalin.util.AppSettings;
import com.galtalin.util.ChinaCityDbHelper;
import com.galtalin.widget.DragListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyQuestionsActivityTest extends BackEndTestCase {

    /**
     * Kept as a field so the second test can reopen the same local database with main as the
     * context.
     */
    MainActivity main;

    /** Twelve questions of this user, the newest last, and a new-reply mark on the newest. */
    MyQuestionsActivity openWithQuestions() {
        main = startApp();
        String uid = AppSettings.getUserId(main);
        for (int i = 1; i <= 12; i++) {
            backEnd.ask(uid, 1, "第" + i + "个问题，请医生帮忙看看");
        }
        // Writes the newest question's id (index 11, asked last) into the unreadquestion table of
        // china_city.db, version 3. The list reads its new-reply marks from this table.
        SQLiteDatabase db = new ChinaCityDbHelper(main, "china_city.db", null, 3).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("questionid", Integer.toString(backEnd.questions.get(11).id));
        db.insert("unreadquestion", null, row);
        db.close();
        main.findViewById(R.id.main_my_questions).performClick();
        MyQuestionsActivity questions = next(main);
        waitFor(() -> questions.progressBar.getVisibility() == View.GONE);
        return questions;
    }

    @Test
    public void listsMarksPagesOpensAndDeletes() {
        MyQuestionsActivity questions = openWithQuestions();
        DragListView list = questions.listView;
        assertEquals(10, questions.items.size());
        // The list is newest first, so items[0] is question 12.
        assertEquals("第12个问题，请医生帮忙看看", questions.items.get(0).getAnswerText());
        View newest = questions.adapter.getView(0, null, list);
        // Only the marked newest row shows the new-reply icon.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.itemnewsico).getVisibility());
        assertEquals(View.GONE, questions.adapter.getView(1, null, list).findViewById(R.id.itemnewsico).getVisibility());

        list.getFootView().performClick();
        waitFor(() -> questions.items.size() == 12);
        // After load-more the oldest question, number 1, is last at index 11.
        assertEquals("第1个问题，请医生帮忙看看", questions.items.get(11).getAnswerText());

        // Position 1 is items[0]. Opening it passes the question id, doctor "1" and isClosed
        // false, and clears its unread flag.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(questions).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(questions.items.get(0).getId(), chat.getStringExtra("answer_id"));
        assertEquals("1", chat.getStringExtra("doctor_id"));
        assertFalse(chat.getBooleanExtra("isClosed", true));
        assertFalse(questions.items.get(0).isUnread());

        // long-press the second row: asks, then deletes that question only
        String secondId = questions.items.get(1).getId();
        // Position 2 is items[1], the second row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> questions.items.size() == 11);
        // The deletion also reaches the back end: 12 questions become 11.
        assertEquals(11, backEnd.questions.size());
        assertFalse(questions.items.get(1).getId().equals(secondId));

        shadowOf(questions).clickMenuItem(R.id.action_deleteall);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> questions.items.isEmpty());
        // Delete-all empties the back end's list too, not just the screen.
        assertTrue(backEnd.questions.isEmpty());

        pullToRefresh(list);
        waitFor(() -> "没有相关的问题!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingOneDropsItsNewReplyMark() {
        MyQuestionsActivity questions = openWithQuestions();
        // Position 1 is items[0], the marked newest question. Without load-more the page drops
        // from 10 to 9.
        questions.listView.getOnItemLongClickListener().onItemLongClick(questions.listView, null, 1, 1);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> questions.items.size() == 9);
        SQLiteDatabase db = new ChinaCityDbHelper(main, "china_city.db", null, 3).getReadableDatabase();
        Cursor unread = db.rawQuery("select * from unreadquestion", null);
        // Deleting a marked question also removes its row from unreadquestion.
        assertEquals(0, unread.getCount());
        unread.close();
        db.close();
    }

    @Test
    public void conversationShowsAndSendsWhileOpen() {
        MyQuestionsActivity questions = openWithQuestions();
        questions.listView.performItemClick(null, 1, 1);
        ChatActivity chat = next(questions);
        ListView lines = chat.findViewById(R.id.chatListView);
        // The only line at first is the question itself, prefixed with 我：.
        waitFor(() -> lines.getAdapter().getCount() == 1);
        assertTrue(lines.getAdapter().getItem(0).toString().startsWith("我：第12个问题"));

        chat.sendButton.performClick();
        // An empty message is refused at once, with no request sent.
        assertEquals("输入内容不能为空", alertMessage());
        chat.messageInput.setText("吃了药好一些了");
        chat.sendButton.performClick();
        waitFor(() -> lines.getAdapter().getCount() == 2);
        assertTrue(lines.getAdapter().getItem(1).toString().startsWith("我：吃了药好一些了"));
        // The input is cleared only after a successful send.
        assertEquals("", chat.messageInput.getText().toString());

        // once its doctor closes it, the list says so and the conversation refuses new lines
        backEnd.closeQuestion(backEnd.questions.get(11).id);
        pullToRefresh(questions.listView);
        waitFor(() -> !questions.items.get(0).isOpen());
        questions.listView.performItemClick(null, 1, 1);
        ChatActivity closed = next(questions);
        closed.messageInput.setText("还有一个问题");
        closed.sendButton.performClick();
        assertEquals("该问题已经关闭，不能继续对话", alertMessage());
        // Still two lines, the question and the one sent message, so the refused line never
        // reached the back end.
        assertEquals(2, backEnd.questions.get(11).lines.size());
    }
}
