/*
 * Background delete step for comments: it sends the request through the activity and counts only a
 * JSON reply whose success field is 1001 as done. On success it posts the list update through the
 * activity's handler; every other outcome shows the failure toast.
 */
package com.galtalin;

import org.json.JSONObject;
import org.json.JSONTokener;

class CommentDeleteRunnable implements Runnable {
    final MyCommentActivity activity;

    CommentDeleteRunnable(MyCommentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String result = activity.requestDelete();
            if (result == null || result.length() == 0) {
                activity.showToast("删除失败，请稍后再试");
                return;
            }
            // A reply that parses to something other than a JSON object throws ClassCastException,
            // which the catch turns into the failure toast.
            if (((JSONObject) new JSONTokener(result).nextValue()).getInt("success") == 1001) {
                activity.handler.post(new CommentDeleteUpdateRunnable(this));
                activity.showToast("删除完成");
            } else {
                activity.showToast("删除失败，请稍后再试");
            }
        } catch (Exception e) {
            activity.showToast("删除失败，请稍后再试");
        } finally {
            // Runs on every path, including the early return above, so the progress dialog always
            // closes.
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
