/*
 * Drives the question-asking screen against the local back end that BackEndTestCase starts,
 * checking which disease buttons it shows, the checks it makes before sending, and what the back
 * end records. Each test builds the screen either from the main screen's ask button or straight
 * from an intent. It then presses submit and polls with waitFor for the alert text, because a sent
 * question is answered asynchronously. The first test restarts the back end midway with
 * startBackEnd, which also points the HTTP proxy at the new port.
 */
package com.galtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galtalin.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatStartActivityTest extends BackEndTestCase {

    /**
     * At eighteen characters it passes the screen's ten-character minimum, which the second test
     * exercises.
     */
    static final String QUESTION = "最近总是头晕，血压偏高，应该怎么办？";

    /**
     * Builds the screen from a bare intent, skipping the main screen, so the test alone decides
     * which extras it receives.
     */
    static ChatStartActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatStartActivity.class, intent).setup().get();
    }

    @Test
    public void asksAnOfficeWithTheDiseasesHandedIn() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_ask).performClick();
        ChatStartActivity ask = waitForNext(main);
        // Five diseases handed over by the main screen: the fifth button and the second row show,
        // and the sixth button stays hidden.
        assertEquals(View.VISIBLE, ask.diseaseName5.getVisibility());
        assertEquals("冠心病", ask.diseaseName5.getText().toString());
        assertEquals(View.VISIBLE, ask.diseaseRow2.getVisibility());
        assertEquals(View.GONE, ask.diseaseName6.getVisibility());

        ask.questionEdit.setText(QUESTION);
        ask.diseaseName2.performClick();
        // with the back end down the submit fails, and says so
        backEnd.stop();
        ask.submitButton.performClick();
        waitFor(() -> "提问失败，请稍后再试".equals(alertMessage()));
        // startBackEnd assigns a fresh BackEnd, so backEnd.questions below holds only what the
        // second submit sent.
        startBackEnd();
        ask.submitButton.performClick();
        waitFor(() -> "您的问题已经成功提交\n".equals(alertMessage()));
        assertEquals(1, backEnd.questions.size());
        assertEquals(QUESTION, backEnd.questions.get(0).text);
        assertEquals(AppSettings.getUserId(ask), backEnd.questions.get(0).uid);
        // a doctor of 北京's 内科 takes it
        assertEquals(1, backEnd.questions.get(0).doctorId);

        // the 15-minute rule: a second question right away is refused
        ask.submitButton.performClick();
        // No waitFor here, because the refusal alert appears at once on the click. The size check
        // after it shows that nothing reached the back end.
        assertTrue(alertMessage().startsWith("为保证医生服务质量，用户15分钟内只允许提问一次"));
        assertEquals(1, backEnd.questions.size());
    }

    @Test
    public void refusesShortQuestionsAndMissingDiseasesAndAllowsAskingAfterFifteenMinutes() {
        AppSettings.saveAreaId(RuntimeEnvironment.getApplication(), 1);
        // Sets the last ask time to getCurrentTime minus 15. The screen then treats the
        // fifteen-minute wait as over and lets a new question through.
        AppSettings.saveLastAskTime(RuntimeEnvironment.getApplication(),
                Long.toString(Long.parseLong(AppSettings.getCurrentTime()) - 15));
        // Only officeId is given, with no disease list, so the screen must fetch the diseases for
        // that office.
        ChatStartActivity ask = open(new Intent().putExtra("officeId", 2));
        // no diseases handed in: they are fetched by office
        waitFor(() -> ask.diseaseName2.getVisibility() == View.VISIBLE);
        assertEquals("阑尾炎", ask.diseaseName2.getText().toString());
        // This office has only two diseases, so the second row of buttons stays hidden.
        assertEquals(View.GONE, ask.diseaseRow2.getVisibility());

        ask.questionEdit.setText("肚子疼");
        ask.submitButton.performClick();
        // The checks run in order, length first and then disease choice, so each failure is tested
        // with the earlier condition already met.
        assertTrue(alertMessage().startsWith("您的提问内容少于10个字"));
        ask.questionEdit.setText("右下腹疼了两天，按压更疼");
        ask.submitButton.performClick();
        assertTrue(alertMessage().startsWith("您还未选择相应病种"));
        ask.diseaseName2.performClick();
        ask.submitButton.performClick();
        waitFor(() -> "您的问题已经成功提交\n".equals(alertMessage()));
        // No doctor is named, so the back end assigns the question by office.
        assertEquals(13, backEnd.questions.get(0).doctorId);
    }

    @Test
    public void doctorModeFetchesTheDoctorsDiseases() {
        // Type "1" plus a doctor_id puts the screen in doctor mode. It then loads that doctor's
        // disease ids into doctorDiseases as one comma-separated string.
        ChatStartActivity ask = open(new Intent().putExtra("type", "1").putExtra("doctor_id", "13"));
        waitFor(() -> "201,202".equals(ask.doctorDiseases));
    }
}
