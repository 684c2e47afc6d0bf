/*
 * Tests the article screen in both of its forms. Opened as an event from my events, it shows the
 * corporate area, comment paging, the call button and the sign-up form with its checks. Opened
 * directly as type "1", it shows the ad and offers like, collect, share and commenting. Comments
 * are seeded beforehand through MyCommentActivityTest.comment against the same article ids the
 * screen loads. Each asynchronous result is awaited as a toast, an alert or a list size.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsContentActivityTest extends BackEndTestCase {

    /** The app's start, my events, and the event in the given row. */
    static NewsContentActivity openEvent(int row) {
        MainActivity main = startApp();
        main.findViewById(R.id.main_my_events).performClick();
        MyEventActivity events = next(main);
        waitFor(() -> events.items.size() == 10);
        events.listView.performItemClick(null, row, row);
        return next(events);
    }

    @Test
    public void showsAnEventWithItsCommentsCallAndSignUp() {
        // Article 101 is the first event's id. Twelve comments make the comment list page, ten and
        // then two.
        for (int i = 1; i <= 12; i++) {
            MyCommentActivityTest.comment("reader", "101", "活动评论" + i);
        }
        NewsContentActivity event = openEvent(1);
        // The event form hides the ad and shows the corporate area. The plain article in the last
        // test does the opposite.
        assertEquals(View.GONE, event.adView.getVisibility());
        assertEquals(View.VISIBLE, event.corporateArea.getVisibility());
        // Robolectric's web view loads nothing: play the end of the page load to the screen's client
        shadowOf(event.webView).getWebViewClient().onPageFinished(event.webView, "about:blank");
        assertEquals(View.GONE, event.progressBar.getVisibility());
        // Fetches the page directly with the screen's articleId and checks that the back end
        // serves this event's heading.
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("id", event.articleId));
        assertTrue(HttpUtil.post("http://www.newsportal.example//newaskd/upload/index.php?r=admini/public/article", form)
                .contains("<h1>义诊活动1</h1>"));

        // Waits for both conditions, so load-more is only pressed once the first page is in and it
        // accepts clicks.
        waitFor(() -> event.comments.size() == 10 && event.loadMoreText.isClickable());
        assertEquals("活动评论12", event.comments.get(0).getContent());
        event.loadMoreText.performClick();
        waitFor(() -> event.comments.size() == 12);

        // The call button opens the dialer with ACTION_DIAL and the event's number. It places no
        // call.
        event.callPhoneButton.performClick();
        Intent dial = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88881001", dial.getDataString());

        event.enterButton.performClick();
        EnterNameActivity signUp = next(event);
        assertEquals("义诊活动1", signUp.titleText.getText().toString());
        // The name is checked before the phone, so each alert is tested with the earlier field
        // filled in.
        signUp.submitButton.performClick();
        assertEquals("姓名不能为空", alertMessage());
        // the alert leaves the form open to be filled in
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        // Runs anything the button click posted, so isFinishing reflects what the click did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(signUp.isFinishing());
        signUp.nameEdit.setText("张三");
        signUp.submitButton.performClick();
        assertEquals("手机不能为空", alertMessage());
        signUp.phoneEdit.setText("13800000000");
        signUp.submitButton.performClick();
        waitFor(() -> "报名成功!".equals(alertMessage()));
        // Each sign-up is stored as {event id, name}.
        assertEquals("101", backEnd.signups.get(0)[0]);
        assertEquals("张三", backEnd.signups.get(0)[1]);

        // The same filled form, sent with the back end down, must show the failure alert.
        backEnd.stop();
        signUp.submitButton.performClick();
        waitFor(() -> "报名失败，请稍后再试".equals(alertMessage()));
    }

    @Test
    public void signingUpAfterTheEndIsRefused() {
        // The second event's sign-up period is over. Pressing enter shows a toast and starts no
        // screen.
        NewsContentActivity event = openEvent(2);
        event.enterButton.performClick();
        assertEquals("报名时间已经结束", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(event).getNextStartedActivity());
    }

    @Test
    public void praisesCollectsSharesAndComments() {
        MyCommentActivityTest.comment("reader", "2", "写得很好");
        // Built directly with type "1", the plain article form.
        NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, new Intent()
                .putExtra("id", "2").putExtra("title", "健康知识2").putExtra("type", "1")).setup().get();
        assertEquals(View.VISIBLE, article.adView.getVisibility());
        assertEquals(View.GONE, article.corporateArea.getVisibility());
        waitFor(() -> article.comments.size() == 1);

        // The like button of the only comment row starts at 0.
        Button ding = article.adapter.getView(0, null, article.commentList).findViewById(R.id.comment_item_ding);
        assertEquals("顶(0)", ding.getText().toString());
        ding.performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The like count updates both on screen and on the back end. A second like is refused.
        assertEquals("1", article.comments.get(0).getCount());
        assertEquals("1", backEnd.comments.get(0).get("rev_count"));
        ding.performClick();
        waitFor(() -> "您已经顶过这条评论".equals(ShadowToast.getTextOfLatestToast()));

        article.collectButton.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        article.collectButton.performClick();
        waitFor(() -> "您已经收藏过这篇文章".equals(ShadowToast.getTextOfLatestToast()));

        // Share wraps an ACTION_SEND in a chooser, which is read from EXTRA_INTENT. Its text is
        // the title, a space and the article link with the id.
        article.shareButton.performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("健康知识2", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("健康知识2 http://www.newsportal.example//newaskd/upload/index.php?r=admini/public/article&id=2",
                send.getStringExtra(Intent.EXTRA_TEXT));

        article.submitButton.performClick();
        assertEquals("输入内容不能为空", alertMessage());
        article.messageInput.setText("很有帮助");
        article.submitButton.performClick();
        // A cleared input marks the end of a successful submit.
        waitFor(() -> article.messageInput.getText().length() == 0);
        // The new comment is at index 0 of the back end's list and carries the current user's id.
        assertEquals("很有帮助", backEnd.comments.get(0).get("rev_word"));
        assertEquals(AppSettings.getUserId(article), backEnd.comments.get(0).get("user"));
    }
}
