/*
 * Background delete step for events: it sends the request through the activity and treats only a
 * JSON reply with success 1001 as done. On success it posts the list update through the handler
 * and reports the outcome with showMessage.
 */
package com.galtalin;

import org.json.JSONObject;
import org.json.JSONTokener;

class EventDeleteRunnable implements Runnable {
    final MyEventActivity activity;

    EventDeleteRunnable(MyEventActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            String result = activity.sendDeleteRequest();
            if (result == null || result.length() == 0) {
                activity.showMessage("删除失败，请稍后再试");
                return;
            }
            // A non-object reply throws ClassCastException, which ends in the failure message.
            if (((JSONObject) new JSONTokener(result).nextValue()).getInt("success") == 1001) {
                activity.handler.post(new EventDeleteUpdateRunnable(this));
                activity.showMessage("删除完成");
            } else {
                activity.showMessage("删除失败，请稍后再试");
            }
        } catch (Exception e) {
            activity.showMessage("删除失败，请稍后再试");
        } finally {
            // Runs even after the early return; setting deleteDialog to null means a later pass
            // finds nothing to cancel.
            if (activity.deleteDialog != null) {
                activity.deleteDialog.cancel();
                activity.deleteDialog = null;
            }
        }
    }
}
