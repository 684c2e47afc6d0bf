package com.galtalin;

import org.json.JSONObject;
import org.json.JSONTokener;

class CommentDeleteRunnable implements Runnable {
    final MyCommentActivity activity;

    CommentDeleteRunnable(MyCommentActivity activity0) {
        activity = activity0;
    }

    public void run() {
        try {
            String s = activity.requestDelete();
            if (s == null || s.length() == 0) {
                activity.showToast("删除失败，请稍后再试");
                return;
            }
            if (((JSONObject) (new JSONTokener(s)).nextValue()).getInt("success") == 1001) {
                activity.handler.post(new CommentDeleteUpdateRunnable(this));
                activity.showToast("删除完成");
            } else {
                activity.showToast("删除失败，请稍后再试");
            }
        } catch (Exception ee) {
            activity.showToast("删除失败，请稍后再试");
            return;
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
