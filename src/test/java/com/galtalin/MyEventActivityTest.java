/*
 * Tests the user's event list: loading the first page, ignoring long presses on the header and
 * footer rows, paging, opening an event, deleting one, and deleting all. It also checks the toast
 * shown when the first load fails. openEvents returns only after the progress bar hides, which
 * marks the end of the first load.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyEventActivityTest extends BackEndTestCase {

    /**
     * Opens the list from the main screen and waits until the first load has finished, whether it
     * worked or failed.
     */
    static MyEventActivity openEvents() {
        MainActivity main = startApp();
        main.findViewById(R.id.main_my_events).performClick();
        MyEventActivity events = next(main);
        waitFor(() -> events.progressBar.getVisibility() == View.GONE);
        return events;
    }

    @Test
    public void listsPagesOpensAndDeletes() {
        MyEventActivity events = openEvents();
        assertEquals(10, events.items.size());
        View first = events.adapter.getView(0, null, events.listView);
        assertEquals("义诊活动1", ((TextView) first.findViewById(R.id.mycollect_item_title)).getText().toString());
        // the refresh header and the load-more footer are no events: a long press there asks nothing
        events.listView.getOnItemLongClickListener().onItemLongClick(events.listView, null, 0, 0);
        events.listView.getOnItemLongClickListener().onItemLongClick(events.listView, null, 11, 11);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        events.listView.getFootView().performClick();
        waitFor(() -> events.items.size() == 12);

        // Position 3 is items[2], the third event. Its id, title, type, phone and end time are
        // passed as extras to the article screen.
        events.listView.performItemClick(null, 3, 3);
        Intent article = shadowOf(events).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("103", article.getStringExtra("id"));
        assertEquals("义诊活动3", article.getStringExtra("title"));
        assertEquals("3", article.getStringExtra("type"));
        assertEquals("0571-88881003", article.getStringExtra("phonenumber"));
        assertEquals(events.items.get(2).getEndTime(), article.getStringExtra("endtime"));

        // Position 1 is items[0], id 101. Deleting it leaves 102 first.
        events.listView.getOnItemLongClickListener().onItemLongClick(events.listView, null, 1, 1);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> events.items.size() == 11);
        assertEquals("102", events.items.get(0).getId());

        shadowOf(events).clickMenuItem(R.id.action_deleteall);
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> events.items.isEmpty());
        // deleted events stay gone
        pullToRefresh(events.listView);
        waitFor(() -> "没有相关的内容!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedLoadIsSaid() {
        // No waitFor is needed: openEvents already waits for the progress bar, which hides after
        // the failed load.
        backEnd.stop();
        openEvents();
        assertEquals("获取数据失败, 请稍候再试.", ShadowToast.getTextOfLatestToast());
    }
}
