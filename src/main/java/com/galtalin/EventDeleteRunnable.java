package com.galtalin;

import org.json.JSONObject;
import org.json.JSONTokener;

class EventDeleteRunnable implements Runnable {
    final MyEventActivity activity;

    EventDeleteRunnable(MyEventActivity myeventactivity) {
        activity = myeventactivity;
    }

    public void run() {
        try {
            String s = activity.sendDeleteRequest();
            if (s == null || s.length() == 0) {
                activity.showMessage("删除失败，请稍后再试");
                return;
            }
            if (((JSONObject) (new JSONTokener(s)).nextValue()).getInt("success") == 1001) {
                activity.handler.post(new EventDeleteUpdateRunnable(this));
                activity.showMessage("删除完成");
            } else {
                activity.showMessage("删除失败，请稍后再试");
            }
        } catch (Exception ee) {
            activity.showMessage("删除失败，请稍后再试");
            return;
        } finally {
            if (activity.deleteDialog != null) {
                activity.deleteDialog.cancel();
                activity.deleteDialog = null;
            }
        }
    }
}
