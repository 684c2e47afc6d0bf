/*
 * Exercises the area screen opened from the main screen in two ways: picking from the full list of
 * eight areas, and searching by keyword. Either way the pick is written to AppSettings as a name
 * and an id, and the screen finishes. Search results arrive asynchronously, so the test polls with
 * waitFor until the results adapter holds three matches.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalin.model.Area;
import com.galtalin.util.AppSettings;

import org.junit.Test;

public class ChooseAreaActivityTest extends BackEndTestCase {

    @Test
    public void searchesAreasByKeywordAndSavesThePickedOne() {
        MainActivity main = startApp();
        main.findViewById(R.id.main_area).performClick();
        ChooseAreaActivity area = next(main);
        ListView all = area.findViewById(R.id.listView);
        assertEquals(8, all.getAdapter().getCount());
        // picking from the whole list saves the area and closes the screen
        Area picked = (Area) all.getAdapter().getItem(2);
        all.performItemClick(null, 2, 2);
        assertEquals(picked.getName(), AppSettings.getAreaName(area));
        assertEquals(picked.getId(), AppSettings.getAreaId(area));
        assertTrue(area.isFinishing());

        main.findViewById(R.id.main_area).performClick();
        area = next(main);

        EditText search = area.findViewById(R.id.search_et);
        // A down-then-up tap is sent to the search box before typing, as a user would do, so any
        // touch handling on the field runs first.
        long now = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        search.setText("州");
        ListView results = area.findViewById(R.id.search_listView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        // The row view is built so the test can check the shown text, not just the model.
        TextView second = (TextView) results.getAdapter().getView(1, null, results);
        assertEquals("杭州", second.getText().toString());

        results.performItemClick(null, 1, 1);
        assertEquals("杭州", AppSettings.getAreaName(area));
        assertEquals(5, AppSettings.getAreaId(area));
        assertTrue(area.isFinishing());
    }
}
