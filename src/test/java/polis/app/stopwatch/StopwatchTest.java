/*
 * Holds the shared harness and the core tests for MainActivity. controller() pauses Choreographer
 * before building the activity, so frames arrive only when idle() moves Robolectric's clock, and
 * press() sends a down then an up touch event rather than a click. stored() is the app's private
 * STOPWATCH file, where status 1 means reset, 2 running and 3 paused, alongside times and laps;
 * settings() is the default file. The tests drive start, lap, pause, reset, destroy and relaunch,
 * then read the display, the lap adapter and the stored values.
 */
package polis.app.stopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    /** Frames come only as the test moves the clock, so the clock moves by exactly that much. */
    static ActivityController<MainActivity> controller() {
        // Pausing happens before the build, so even the activity's first frames wait for the
        // test's clock moves.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity launch() {
        return controller().get();
    }

    static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("STOPWATCH", Context.MODE_PRIVATE);
    }

    static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A finger goes down on the button and lifts again. */
    static void press(View button) {
        // Both events use the same downTime and a point inside the view, so they form one tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Moves Robolectric's clock, which the app's System.currentTimeMillis() follows, in one step:
     * a due tick runs once, at the end.
     */
    static void idle(long milliseconds) {
        idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
    }

    /** Lap number, lap time and elapsed time of the row at this position. */
    static String row(MainActivity activity, int position) {
        // A null convertView makes the adapter build a fresh row.
        View row = activity.lapAdapter.getView(position, null, activity.lapListView);
        return text(row, R.id.LAPNumber) + " " + text(row, R.id.LAPTime) + " " + text(row, R.id.ElapsedTime);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String display(MainActivity activity) {
        // The fields are joined as days "d ", hours "h ", the chrono text and the milliseconds
        // with no separator, for example "00d 00h 00:00000".
        return activity.numberDays.getText() + "d " + activity.numberHours.getText() + "h " + activity.chrono.getText() + activity.milliseconds.getText();
    }

    @Test
    public void freshLaunchShowsTheResetDisplay() {
        MainActivity activity = launch();
        assertEquals("00d 00h 00:00000", display(activity));
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.pauseButton.getVisibility());
        assertEquals(View.VISIBLE, activity.lapButton.getVisibility());
        assertFalse(activity.lapButton.isEnabled());
        assertEquals(View.INVISIBLE, activity.resetButton.getVisibility());
    }

    @Test
    public void startRunsTheClockAndStoresTheRunningState() {
        MainActivity activity = launch();
        // Uptime is captured before the press because the stored startTime is expected to equal it
        // exactly.
        long pressed = SystemClock.uptimeMillis();
        press(activity.startButton);
        // 61050 ms shows as 01:01, and the chrono text ends with a dot that sits before the
        // milliseconds.
        idle(61050);
        assertEquals("01:01.", activity.chrono.getText().toString());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        assertTrue(activity.lapButton.isEnabled());
        assertEquals(2, stored().getInt("stopwatchStatus", 0));
        assertEquals(pressed, stored().getLong("startTime", 0));
    }

    @Test
    public void lapsListNewestFirstWithTheirDeltas() {
        MainActivity activity = launch();
        press(activity.startButton);
        idle(5000);
        press(activity.lapButton);
        idle(3000);
        press(activity.lapButton);
        assertEquals(2, activity.lapAdapter.getCount());
        // The newest lap comes first: lap 2 took 8000 − 5000 = 3000 ms of the 8000 elapsed.
        assertEquals("2 00:00:03.000 00:00:08.000", row(activity, 0));
        assertEquals("1 00:00:05.000 00:00:05.000", row(activity, 1));
        assertEquals(2, stored().getInt("lapNumber", 0));
        assertEquals(8000, stored().getLong("lap2", 0));
    }

    @Test
    public void pauseKeepsTheTotalAndStartResumesFromIt() {
        MainActivity activity = launch();
        press(activity.startButton);
        idle(2000);
        press(activity.pauseButton);
        String paused = display(activity);
        // Ten seconds pass while paused, and the display must not change.
        idle(10000);
        assertEquals(paused, display(activity));
        assertEquals(2000, stored().getLong("currentTime", 0));
        assertEquals(3, stored().getInt("stopwatchStatus", 0));
        assertEquals(View.VISIBLE, activity.resetButton.getVisibility());

        press(activity.startButton);
        // Resuming continues from the 2000 ms total: 2000 + 1050 = 3050, which shows as 00:03.
        idle(1050);
        assertEquals("00:03.", activity.chrono.getText().toString());
    }

    @Test
    public void resetZeroesTheDisplayTheListAndTheStoredState() {
        MainActivity activity = launch();
        press(activity.startButton);
        idle(61050);
        press(activity.lapButton);
        press(activity.pauseButton);
        activity.resetButton.performClick();
        assertEquals("00d 00h 00:00000", display(activity));
        assertEquals(0, activity.lapAdapter.getCount());
        assertFalse(activity.lapButton.isEnabled());
        // A reset stores status 1, a zero total and no lap keys.
        assertEquals(1, stored().getInt("stopwatchStatus", 0));
        assertEquals(0, stored().getLong("currentTime", -1));
        assertFalse(stored().contains("lap1"));
    }

    @Test
    public void closingWhileRunningStopsTheTick() {
        ActivityController<MainActivity> controller = controller();
        press(controller.get().startButton);
        controller.pause().stop().destroy();
        idle(500);
        // Still "000" after 500 ms shows that no tick ran after destroy.
        assertEquals("000", controller.get().milliseconds.getText().toString());
    }

    @Test
    public void relaunchRestoresARunningStopwatchAndItsLaps() {
        long now = SystemClock.uptimeMillis();
        // A startTime of now − 90066500 gives 1 day, 1 h, 1 min and 6.5 s elapsed at launch.
        stored().edit().putInt("stopwatchStatus", 2).putLong("startTime", now - 90066500L)
                .putInt("lapNumber", 1).putLong("lap1", 90061005L).commit();
        MainActivity activity = launch();
        // Only the first 13 characters are compared, up to the seconds.
        assertEquals("01d 01h 01:06", display(activity).substring(0, 13));
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        assertTrue(activity.lapButton.isEnabled());
        assertEquals("1 01d 01:01:01.005 01d 01:01:01.005", row(activity, 0));
        // 90066500 + 550 = 90067050, so the seconds roll over to 07.
        idle(550);
        assertEquals("01:07.", activity.chrono.getText().toString());
    }

    @Test
    public void relaunchRestoresAPausedTotalOverNinetyNineDays() {
        // 100 days plus 3661005 ms (1 h, 1 min, 1.005 s) gives a three-digit day field.
        stored().edit().putInt("stopwatchStatus", 3).putLong("currentTime", 100 * 86400000L + 3661005L).commit();
        MainActivity activity = launch();
        assertEquals("100d 01h 01:01005", display(activity));
        // The background digits behind the day count widen to three as well.
        assertEquals("000", activity.numberDaysBackground.getText().toString());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.VISIBLE, activity.resetButton.getVisibility());
    }
}
