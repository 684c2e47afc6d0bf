/*
 * Posts a comment on the current article and reports the result. It builds form fields from the
 * stored credentials, the article and the typed text, then sends them with HttpUtil.post. On a
 * success value of 1001 it hides the keyboard, shows a toast and posts NewsClearInputRunnable to
 * empty the input. Any other reply or exception shows the failure toast, and the progress dialog
 * is cancelled on every path.
 */
package com.galtalin;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class NewsCommentRunnable implements Runnable {
    final NewsContentActivity activity;
    private final String message;

    NewsCommentRunnable(NewsContentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        try {
            // The server expects bracketed form keys; the user id and password are read from
            // AppSettings on each send.
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("Listans[lis_fromk]", "1"));
            list.add(new BasicNameValuePair("Review[rev_vis_id]", AppSettings.getUserId(activity.context)));
            list.add(new BasicNameValuePair("password", AppSettings.getPassword(activity.context)));
            list.add(new BasicNameValuePair("Review[rev_art_id]", activity.articleId));
            list.add(new BasicNameValuePair("Review[rev_art_title]", activity.title));
            list.add(new BasicNameValuePair("Review[rev_word]", message));
            String result = HttpUtil.post("http://www.healthapp.example//newaskd/upload/index.php?r=admini/api/public_child/Review", list);
            Log.d("NewsContentActivity", "\u8BC4\u8BBA\u7ED3\u679C\uFF1A" + result);
            // A null reply fails at once; an empty one cannot be parsed and ends in the
            // JSONException branch.
            if (result != null) {
                JSONTokener jsontokener = new JSONTokener(result);
                try {
                    // Valid JSON that is not an object throws ClassCastException, and only the
                    // outer catch handles that.
                    JSONObject jsonobject = (JSONObject) jsontokener.nextValue();
                    if (jsonobject.getInt("success") == 1001) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
                        activity.showToast("\u8BC4\u8BBA\u6210\u529F,\u5237\u65B0\u67E5\u770B\u8BC4\u8BBA");
                        // The input text is changed through the handler, not on the thread running
                        // this task.
                        activity.handler.post(new NewsClearInputRunnable(this));
                    } else {
                        activity.showToast("提交失败，请稍后再试");
                    }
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
