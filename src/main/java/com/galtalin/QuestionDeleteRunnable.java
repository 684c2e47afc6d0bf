/*
 * Deletes a question in two phases: first locally, by removing unread rows from the unreadquestion
 * table and cancelling matching notifications, then on the server through sendDeleteRequest. A
 * null or empty deleteId widens both local steps to everything. The local phase runs before the
 * server reply and does not depend on it. Only a success value of 1001 posts the list update
 * through the handler, and the delete dialog is cancelled and cleared on every path.
 */
package com.galtalin;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.galtalin.util.ChinaCityDbHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

class QuestionDeleteRunnable implements Runnable {
    final MyQuestionsActivity activity;

    QuestionDeleteRunnable(MyQuestionsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The helper is created once and reused; the finally below closes it after each run.
        if (activity.dbHelper == null)
            activity.dbHelper = new ChinaCityDbHelper(activity, "china_city.db", null, 3);
        // This call sits outside the try, so a failure here leaves run before the server request.
        activity.database = activity.dbHelper.getReadableDatabase();
        try {
            if (activity.notificationManager == null)
                activity.notificationManager = (NotificationManager)activity.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (activity.deleteId == null || activity.deleteId.length() == 0) {
                activity.database.delete("unreadquestion", null, null);
                activity.notificationManager.cancelAll();
            } else {
                activity.database.delete("unreadquestion", "questionid=?", new String[] {
                    activity.deleteId
                });
                // cancel(tag, id) removes only a notification posted with tag deleteId and id 0.
                activity.notificationManager.cancel(activity.deleteId, 0);
            }
        } catch (Exception e) {
            Log.d("MyQuestionsActivity", "\u5220\u9664\u51FA\u9519");
            e.printStackTrace();
        } finally {
            // Both are closed whether or not the local delete succeeded.
            if (activity.database != null && activity.database.isOpen())
                activity.database.close();
            if (activity.dbHelper != null)
                activity.dbHelper.close();
        }
        // Local delete errors are only logged, so the server request is sent either way.
        try {
            String result = activity.sendDeleteRequest();
            if (result == null || result.length() == 0) {
                activity.showMessage("删除失败，请稍后再试");
                return;
            }
            if (((JSONObject) new JSONTokener(result).nextValue()).getInt("success") == 1001) {
                activity.handler.post(new QuestionDeleteUpdateRunnable(this));
                activity.showMessage("删除完成");
            } else {
                activity.showMessage("删除失败，请稍后再试");
            }
        } catch (Exception e) {
            activity.showMessage("删除失败，请稍后再试");
        } finally {
            // Runs after the early return too, so the confirmation dialog always closes.
            if (activity.deleteDialog != null) {
                activity.deleteDialog.cancel();
                activity.deleteDialog = null;
            }
        }
    }
}
