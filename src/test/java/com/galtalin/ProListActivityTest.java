/*
 * Tests the doctor list that the main screen opens for the office picked in its spinner.
 * openDoctors sets the spinner, waits for the screen and waits for its first load. Doctors live in
 * the static ProListActivity.doctors, so each check reads that list rather than the screen
 * instance. The tests cover paging, asking a tapped doctor, asking the office as a whole,
 * refreshing, loading avatars, and an office with no doctors.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtalin.widget.AsyncImageView;
import com.galtalin.widget.DragListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProListActivityTest extends BackEndTestCase {

    /**
     * The spinner position must be set before the click, because the doctors button reads the
     * office from it.
     */
    static ProListActivity openDoctors(MainActivity main, int office) {
        ((Spinner) main.findViewById(R.id.main_office)).setSelection(office);
        main.findViewById(R.id.main_doctors).performClick();
        ProListActivity doctors = waitForNext(main);
        waitFor(() -> doctors.progressBar.getVisibility() == View.GONE);
        return doctors;
    }

    @Test
    public void listsPagesAndAsksTheTappedDoctor() {
        ProListActivity doctors = openDoctors(startApp(), 0);
        DragListView list = doctors.findViewById(R.id.listView);
        // The first page holds ten doctors. The footer shows because more remain.
        assertEquals(10, ProListActivity.doctors.size());
        assertEquals(View.VISIBLE, list.getFootView().getVisibility());

        list.getFootView().performClick();
        waitFor(() -> ProListActivity.doctors.size() == 12);
        // Twelve doctors plus the header and the footer rows.
        assertEquals(12 + 2, list.getCount());

        // row 0 is the header: row 2 is the second doctor
        list.performItemClick(null, 2, 2);
        ChatStartActivity ask = next(doctors);
        // The tapped doctor's id is passed as a string, and the office's five diseases come with
        // it.
        assertEquals("2", ask.doctorId);
        assertEquals(5, ask.diseaseNames.size());
        ask.questionEdit.setText("最近总是头晕，血压偏高，应该怎么办？");
        ask.diseaseName1.performClick();
        ask.submitButton.performClick();
        waitFor(() -> "您的问题已经成功提交\n".equals(alertMessage()));
        // A named doctor gets the question directly.
        assertEquals(2, backEnd.questions.get(0).doctorId);
    }

    @Test
    public void theChatButtonAsksTheOffice() {
        ProListActivity doctors = openDoctors(startApp(), 1);
        doctors.findViewById(R.id.btnChat).performClick();
        ChatStartActivity ask = next(doctors);
        // The chat button names no doctor and passes only office 1's two diseases.
        assertNull(ask.doctorId);
        assertEquals("[骨折, 阑尾炎]", ask.diseaseNames.toString());
        assertEquals("阑尾炎", ask.diseaseName2.getText().toString());
        ask.questionEdit.setText("右下腹一直疼，是不是阑尾炎？");
        ask.diseaseName2.performClick();
        ask.submitButton.performClick();
        waitFor(() -> "您的问题已经成功提交\n".equals(alertMessage()));
        // no doctor named: the first doctor of 北京's 外科 takes it
        assertEquals(13, backEnd.questions.get(0).doctorId);
    }

    @Test
    public void pullingDownRefreshesAndAvatarsLoad() {
        ProListActivity doctors = openDoctors(startApp(), 0);
        DragListView list = doctors.findViewById(R.id.listView);
        // Clears earlier toasts so the check below can only match this refresh's toast.
        ShadowToast.reset();
        pullToRefresh(list);
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A refresh replaces the list rather than appending to it, so it still holds ten doctors.
        assertEquals(10, ProListActivity.doctors.size());

        // Measuring and laying out at 480×800 makes the list create row views. Child 1 is the
        // first doctor because child 0 is the header.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        assertEquals("医生1", ((TextView) row.findViewById(R.id.proName)).getText().toString());
        assertEquals("主任医师", ((TextView) row.findViewById(R.id.proTitle)).getText().toString());
        AsyncImageView avatar = row.findViewById(R.id.proIcon);
        // the stand-in's avatars are 60 pixels wide, the placeholder 48
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 60);
    }

    @Test
    public void anOfficeWithoutDoctorsSaysSo() {
        // Clears earlier toasts so only this screen's toast can match.
        ShadowToast.reset();
        ProListActivity doctors = openDoctors(startApp(), 4);
        // No waitFor is needed: openDoctors already waited for the load to finish.
        assertEquals("没有相关的专家!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ProListActivity.doctors.size());
        // With no doctors, the footer hides and no diseases are loaded.
        assertEquals(View.GONE, ((DragListView) doctors.findViewById(R.id.listView)).getFootView().getVisibility());
        assertTrue(doctors.allDiseases.isEmpty());
    }
}
