/*
 * Checks the main screen's first launch and its navigation buttons. With no area saved, starting
 * the main screen opens the area screen in first-time mode at once, and choosing row 0 saves 上海.
 * Each button's started intent is then built with next and checked by type. The doctor list and
 * ask screens are waited for, and each must carry the five diseases loaded from the back end.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galtalin.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends BackEndTestCase {

    @Test
    public void startsAndOpensEveryTopLevelScreen() {
        // Built directly rather than with startApp, so no area id or name is saved beforehand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // first launch with no area saved: the area screen opens in first-time mode
        ChooseAreaActivity area = next(main);
        assertTrue(area.isFirstTime);
        ListView areas = area.findViewById(R.id.listView);
        areas.performItemClick(null, 0, 0);
        assertEquals("上海", AppSettings.getAreaName(main));
        assertTrue(area.isFinishing());

        main.findViewById(R.id.main_area).performClick();
        assertTrue(next(main) instanceof ChooseAreaActivity);
        main.findViewById(R.id.main_quick_ask).performClick();
        assertTrue(next(main) instanceof QuickChatStartActivity);
        main.findViewById(R.id.main_my_questions).performClick();
        assertTrue(next(main) instanceof MyQuestionsActivity);
        main.findViewById(R.id.main_my_events).performClick();
        assertTrue(next(main) instanceof MyEventActivity);
        main.findViewById(R.id.main_my_comments).performClick();
        assertTrue(next(main) instanceof MyCommentActivity);

        main.findViewById(R.id.main_doctors).performClick();
        // These two screens are not started at the moment of the click, so the test waits for
        // their intent before building them.
        ProListActivity doctors = waitForNext(main);
        assertEquals(5, doctors.allDiseases.size());
        main.findViewById(R.id.main_ask).performClick();
        ChatStartActivity ask = waitForNext(main);
        assertEquals(5, ask.diseaseNames.size());
    }
}
