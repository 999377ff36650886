/*
 * Drives the gesture-lock screens under Robolectric by feeding synthetic touch strokes into the
 * lock view, then reading the warning text and the stored pattern. Each test builds the screens
 * itself. MainActivity's drawer toggle, or its start-up, records a launch intent. That same intent
 * is used to build GestureSetActivity or GestureUnlockActivity, and the result is then handed back
 * to MainActivity. The pattern kept by GestureUtils is shared by all the screens, so tests seed it
 * first with saveGesturePassword. The helpers idle the main looper before touching views so that
 * posted work and layout have run.
 */
package com.snail.snailvr.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.snail.snailvr.R;
import com.snail.snailvr.util.AppSettings;
import com.snail.snailvr.util.GestureUtils;
import com.snail.snailvr.widget.CustomLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The gesture lock - setting, unlocking, removing, and the time-out. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobsTest {

    /**
     * Five points, one more than the four-point minimum asserted in the short-drawing test. The
     * points use draw's 1-9 grid: 1, 2, 3 is the top row, 5 the centre and 7 bottom left.
     */
    private static final int[] PATTERN = {1, 2, 3, 5, 7};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    // ---- drawer off -> on sets a pattern ----

    @Test
    public void drawerSwitchOnSetsAPatternDrawnTwiceTheSame() throws Exception {
        // Nothing is saved yet, so the toggle starts unchecked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton toggle = patternToggle(main);
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        // The recorded intent is reused to build the set screen so that it gets the same extras
        // the toggle sent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GestureSetActivity.class.getName(), intent.getComponent().getClassName());

        GestureSetActivity set = Robolectric.buildActivity(GestureSetActivity.class, intent).setup().get();
        draw(set, PATTERN);
        assertEquals(app.getString(R.string.draw_pattern_again), warn(set));
        // A second drawing that differs from the first gives a mismatch and saves nothing, so the
        // stored pattern stays empty.
        draw(set, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.gesture_not_match), warn(set));
        assertEquals(0, GestureUtils.getGesturePassword(app).length);
        draw(set, PATTERN);
        assertEquals(app.getString(R.string.Success), warn(set));
        assertArrayEquals(PATTERN, GestureUtils.getGesturePassword(app));
        waitFinished(set);

        // The toggle is expected to read checked even though the returned result is
        // RESULT_CANCELED.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(patternToggle(main).isChecked());
    }

    // ---- the app's start asks for the pattern ----

    @Test
    public void startWithALockOpensTheUnlockScreen() throws Exception {
        // With a saved pattern, starting MainActivity is expected to launch the unlock screen on
        // its own.
        GestureUtils.saveGesturePassword(app, PATTERN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), intent.getComponent().getClassName());

        GestureUnlockActivity unlock = Robolectric.buildActivity(GestureUnlockActivity.class, intent).setup().get();
        // Back must not finish the unlock screen, so the lock cannot be skipped this way.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        draw(unlock, 1, 2, 3, 6);
        // Four wrong tries use up all tries in the test below, so one wrong try leaves 3, which is
        // the format argument here.
        assertEquals(app.getString(R.string.gesture_wrong, 3), warn(unlock));
        draw(unlock, PATTERN);
        assertEquals(app.getString(R.string.Success), warn(unlock));
        waitFinished(unlock);
        assertArrayEquals(PATTERN, GestureUtils.getGesturePassword(app));
    }

    // ---- drawer on -> off removes the lock ----

    @Test
    public void drawerSwitchOffRemovesTheLockWithTheRightPattern() throws Exception {
        GestureUtils.saveGesturePassword(app, PATTERN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the unlock launch made at start-up so that the next recorded intent is the one
        // from the toggle.
        shadowOf(main).getNextStartedActivity();
        ToggleButton toggle = patternToggle(main);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

        GestureUnlockActivity unlock = Robolectric.buildActivity(GestureUnlockActivity.class, intent).setup().get();
        draw(unlock, PATTERN);
        // After the right pattern the lock is removed. A check of fewer than 4 points accepts an
        // empty array or any pattern shorter than the minimum.
        assertTrue(GestureUtils.getGesturePassword(app).length < 4);
        waitFinished(unlock);
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(patternToggle(main).isChecked());
    }

    // ---- the time-out rule ----

    @Test
    public void comingBackAfterFifteenMinutesAsksForThePattern() throws Exception {
        GestureUtils.saveGesturePassword(app, PATTERN);
        // 14 minutes away gives no prompt and 15 minutes does, so the threshold is 15 minutes,
        // inclusive.
        assertNull(comeBackAfter(14));
        assertEquals(GestureUnlockActivity.class.getName(), comeBackAfter(15).getComponent().getClassName());
        // A saved 3-point pattern is below the minimum and counts as no lock, so even 20 minutes
        // away gives no prompt.
        GestureUtils.saveGesturePassword(app, new int[]{1, 2, 3});
        assertNull(comeBackAfter(20));
    }

    // ---- rules: the view's checks ----

    @Test
    public void shortDrawingsAndUsedUpTriesAreErrors() throws Exception {
        GestureUtils.saveGesturePassword(app, PATTERN);
        GestureUnlockActivity unlock = Robolectric.buildActivity(GestureUnlockActivity.class).setup().get();
        draw(unlock, 1, 2, 3);
        // Three points is under the minimum of 4, which is passed as the format argument.
        assertEquals(app.getString(R.string.gesture_too_short, 4), warn(unlock));
        // Four wrong four-point strokes use up every try. After that, even the right pattern is
        // refused.
        for (int i = 0; i < 4; i++) {
            draw(unlock, 9, 8, 7, 4);
        }
        assertEquals(app.getString(R.string.gesture_no_tries), warn(unlock));
        draw(unlock, PATTERN);
        assertEquals(app.getString(R.string.gesture_no_tries), warn(unlock));
    }

    // ---- helpers ----

    private Intent comeBackAfter(int minutes) throws Exception {
        // Leaves an ordinary screen (userLeaving, pause, stop) and back-dates the stored start
        // time. It then restarts the screen and returns whatever activity it launched, or null if
        // none.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        controller.userLeaving().pause().stop();
        // Reads AppSettings' static prefs field through reflection to write the start_time key
        // directly.
        Field prefs = AppSettings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Called before prefs.get(null) so that the static field holds the preferences.
        AppSettings.getInstance(app);
        ((SharedPreferences) prefs.get(null)).edit()
                .putLong("start_time", System.currentTimeMillis() - minutes * 60000L).commit();
        // For 15 minutes, start_time is 900000 ms in the past. The 60000L keeps the product in
        // long.
        controller.restart().resume();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // Destroys the screen so that each call starts fresh.
        controller.pause().stop().destroy();
        return started;
    }

    private static ToggleButton patternToggle(MainActivity main) {
        // The toggle lives in a drawer row that the ListView only creates once it has been
        // measured and laid out. Without this, getChildAt would return null.
        idle();
        ListView nav = main.findViewById(R.id.nav_view);
        nav.measure(0, 0);
        nav.layout(0, 0, 600, 2000);
        // row 1 of the adapter, after the header
        return nav.getChildAt(nav.getHeaderViewsCount() + 1).findViewById(R.id.toggle);
    }

    private static String warn(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvWarn)).getText().toString();
    }

    /** Draws the pattern (points 1-9, left to right, top to bottom) with touch events on the view. */
    private static void draw(Activity activity, int... points) {
        idle();
        CustomLockView view = activity.findViewById(R.id.cl);
        // The grid is square: each cell is a third of the shorter side, centred in the view. For a
        // 900x1200 view, the cell is 300, left is 0 and top is 150. Point 5 then lands at x = 0 +
        // 300 × 1.5 = 450 and y = 150 + 300 × 1.5 = 600.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * ((points[i] - 1) % 3 + 0.5f);
            float y = top + cell * ((points[i] - 1) / 3 + 0.5f);
            // The first point is ACTION_DOWN and later points are ACTION_MOVE. ACTION_UP at the
            // last point's coordinates ends the stroke. All events share one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The screens close 1.5 s after success, from a timer. */
    private static void waitFinished(Activity activity) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, idling the looper each round so that the timer's
        // posted finish runs.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs every task queued on the main looper that is due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
