package com.galtalin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galtalin.util.AppSettings;
import com.galtalin.widget.DragListView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackEnd;

/** Starts the stand-in back end on a free port and points the JVM's HTTP proxy at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTestCase {
    BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new BackEnd(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(backEnd.port()));
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app with an area already chosen (北京, id 1). */
    static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.saveAreaId(context, 1);
        AppSettings.saveAreaName(context, "北京");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The message of the alert dialog shown last, or null. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Pulls the list down from its top and lets go. */
    static void pullToRefresh(DragListView list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** Presses the given button of the alert dialog shown last. */
    static void pressAlertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** The screen that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no screen started");
        }
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the given screen to start one, then builds and shows it. */
    static <T extends Activity> T waitForNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }
}
