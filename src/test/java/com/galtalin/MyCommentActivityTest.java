/*
 * Tests the current user's comment list: seeding comments through the same HTTP API the app uses,
 * paging, deleting one, deleting all, and refreshing when the list is empty. One comment from
 * another user id shows that delete-all removes only this user's comments.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCommentActivityTest extends BackEndTestCase {

    /**
     * Posts a Review form through HttpUtil, which the proxy set in BackEndTestCase routes to the
     * local back end. The test fails unless the reply contains "1001".
     */
    static void comment(String uid, String article, String word) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Review[rev_vis_id]", uid));
        params.add(new BasicNameValuePair("Review[rev_art_id]", article));
        params.add(new BasicNameValuePair("Review[rev_art_title]", "健康知识" + article));
        params.add(new BasicNameValuePair("Review[rev_word]", word));
        assertTrue(HttpUtil.post("http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Review", params).contains("1001"));
    }

    @Test
    public void listsPagesAndDeletesOwnComments() {
        MainActivity main = startApp();
        String uid = AppSettings.getUserId(main);
        // Twelve comments, more than one page of ten, so load-more has something to fetch.
        for (int i = 1; i <= 12; i++) {
            comment(uid, "1", "评论" + i);
        }
        comment("someone-else", "1", "别人的评论");
        main.findViewById(R.id.main_my_comments).performClick();
        MyCommentActivity comments = next(main);
        waitFor(() -> comments.progressBar.getVisibility() == View.GONE);
        // The first page holds ten comments, newest first.
        assertEquals(10, comments.items.size());
        View newest = comments.adapter.getView(0, null, comments.listView);
        assertEquals("评论12", ((TextView) newest.findViewById(R.id.mycollect_item_title)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.mycollect_item_time)).getText().toString().startsWith("《健康知识1》"));

        comments.listView.getFootView().performClick();
        waitFor(() -> comments.items.size() == 12);

        // Position 0 is the refresh header, so position 2 is items[1], 评论11. After it is deleted,
        // 评论10 moves up to index 1.
        comments.listView.getOnItemLongClickListener().onItemLongClick(comments.listView, null, 2, 2);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> comments.items.size() == 11);
        assertEquals("评论10", comments.items.get(1).content);

        shadowOf(comments).clickMenuItem(R.id.action_deleteall);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> comments.items.isEmpty());
        // only this user's comments went
        assertEquals(1, backEnd.comments.size());
        // Refreshing with nothing left must show the empty-list toast.
        pullToRefresh(comments.listView);
        waitFor(() -> "没有相关的评论!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
