/*
 * Sends the collect request through the activity and shows a toast for the outcome. Success 1001
 * shows the success text, other codes show the server's mes field, and parse or other failures
 * show the generic failure text; the progress dialog is cancelled afterwards.
 */
package com.galtalin;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class NewsFavoriteRunnable implements Runnable {
    final NewsContentActivity activity;

    NewsFavoriteRunnable(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // This call sits before the try, so an exception thrown here skips both the toasts and the
        // dialog cancel.
        String result = activity.requestCollect();
        try {
            if (result != null) {
                JSONTokener jsontokener = new JSONTokener(result);
                try {
                    JSONObject jsonobject = (JSONObject) jsontokener.nextValue();
                    if (jsonobject.getInt("success") == 1001)
                        activity.showToast("收藏成功");
                    else
                        activity.showToast(jsonobject.getString("mes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showToast("提交失败，请稍后再试");
                }
            } else {
                activity.showToast("提交失败，请稍后再试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("提交失败，请稍后再试");
        } finally {
            if (activity.progressDialog != null)
                activity.progressDialog.cancel();
        }
    }
}
