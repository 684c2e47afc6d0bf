package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.galtalin.util.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuickChatStartActivityTest extends BackEndTestCase {

    static {
        // a pick reaches the spinner's listener once, from the spinner's own layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    static QuickChatStartActivity openQuickAsk() {
        MainActivity main = startApp();
        main.findViewById(R.id.main_quick_ask).performClick();
        QuickChatStartActivity ask = next(main);
        // the placeholder office (id 0) is selected first and has no diseases
        waitFor(() -> "无可用数据".equals(ShadowToast.getTextOfLatestToast()));
        return ask;
    }

    static void pickOffice(QuickChatStartActivity ask, int position, int diseases) {
        ask.officeSpinner.setSelection(position);
        waitFor(() -> ask.diseaseList.size() == diseases + 1);
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void asksQuicklyAndReturnsHome() {
        QuickChatStartActivity ask = openQuickAsk();
        assertEquals("内科", ask.officeList.get(1).getName());
        pickOffice(ask, 1, 5);
        pick(ask.diseaseSpinner, 3);
        ask.questionInput.setText("胃胀胃痛一个星期了，吃饭后更明显");
        ask.submitButton.performClick();
        MainActivity home = waitForNext(ask);
        assertTrue(home instanceof MainActivity);
        assertEquals(1, backEnd.questions.size());
        assertEquals(AppSettings.getUserId(ask), backEnd.questions.get(0).uid);
        assertEquals(1, backEnd.questions.get(0).doctorId);
    }

    @Test
    public void anotherOfficeReplacesTheDiseasesOfTheFirst() {
        QuickChatStartActivity ask = openQuickAsk();
        pickOffice(ask, 1, 5);
        pick(ask.diseaseSpinner, 1);
        pickOffice(ask, 2, 2);
        assertEquals("请选择病症", ask.diseaseList.get(0).getName());
        assertEquals("骨折", ask.diseaseList.get(1).getName());
        // the disease picked under the first office is not kept
        ask.questionInput.setText("胃胀胃痛一个星期了，吃饭后更明显");
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("您还未选择相应病种"));
    }

    @Test
    public void checksTheQuestionOfficeDiseaseAndFifteenMinutes() {
        QuickChatStartActivity ask = openQuickAsk();
        ask.questionInput.setText("胃痛");
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("您的提问内容少于10个字"));
        ask.questionInput.setText("胃胀胃痛一个星期了，吃饭后更明显");
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("您还未选择相应科室"));
        pickOffice(ask, 1, 5);
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("您还未选择相应病种"));

        pick(ask.diseaseSpinner, 1);
        ask.submitButton.performClick();
        waitFor(() -> ask.progressDialog.isShowing() == false && backEnd.questions.size() == 1);
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("为保证医生服务质量"));
        assertEquals(1, backEnd.questions.size());
    }

    @Test
    public void noDoctorInTheAreaOrAFailedSubmitIsSaid() {
        QuickChatStartActivity ask = openQuickAsk();
        AppSettings.saveAreaId(ask, 3);
        pickOffice(ask, 1, 5);
        pick(ask.diseaseSpinner, 1);
        ask.questionInput.setText("胃胀胃痛一个星期了，吃饭后更明显");
        ask.submitButton.performClick();
        waitFor(() -> "无该医生".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backEnd.questions.isEmpty());
        assertEquals("", AppSettings.getLastAskTime(ask));

        backEnd.stop();
        ask.submitButton.performClick();
        waitFor(() -> "提问失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ask.progressDialog.isShowing());
    }
}
