/*
 * Checks the five user preferences by writing each one into the default shared preferences, then
 * observing MainActivity: the colours of the clock theme, a screen kept on after a restart, a
 * vibration on start and a lap added on pause. Launching, pressing and clock moves come from
 * StopwatchTest. Robolectric starts each test with fresh preferences, so writes here do not leak
 * between tests.
 */
package polis.app.stopwatch;

import android.content.Intent;
import android.os.Vibrator;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static polis.app.stopwatch.StopwatchTest.launch;
import static polis.app.stopwatch.StopwatchTest.press;
import static polis.app.stopwatch.StopwatchTest.settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static int accent(MainActivity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so value.data holds the final colour int rather than a
        // resource id.
        activity.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    private static int color(int id) {
        // Expected colours come from the same resources the app uses, so a changed colour value
        // does not break the test.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void settingsButtonOpensTheFiveSettings() {
        MainActivity activity = launch();
        activity.settingsButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());

        // Builds Settings from the captured intent, as the system would.
        Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
        // Both the count and each key are checked, so adding, dropping or renaming a preference
        // fails here.
        assertEquals(5, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : new String[] { "clock_color", "email", "displayMode", "hapticFeedback", "lapOnPause" })
            assertNotNull(key, settings.findPreference(key));
    }

    @Test
    public void clockColorPicksThemeAndColorsAndAnUnknownValueKeepsTheDefaults() {
        settings().edit().putString("clock_color", "red").commit();
        MainActivity red = launch();
        assertEquals(color(R.color.colorAccentRed), accent(red));
        assertEquals(color(R.color.colorTimeTextRed), red.chrono.getCurrentTextColor());
        assertEquals(color(R.color.colorDayTextBackgroundRed), red.numberDaysBackground.getCurrentTextColor());

        settings().edit().putString("clock_color", "green").commit();
        // "green" is not a known value, so the accent stays blue and the clock text keeps the same
        // default colour as the lap title.
        MainActivity unknown = launch();
        assertEquals(color(R.color.colorAccentBlue), accent(unknown));
        assertEquals(unknown.lapTitle.getCurrentTextColor(), unknown.chrono.getCurrentTextColor());
    }

    @Test
    public void displayModeKeepsTheScreenOnAfterReturningFromSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping mimics leaving for Settings. The preference is written while the
        // activity is stopped, so only the restart path can apply it.
        controller.pause().stop();
        settings().edit().putBoolean("displayMode", true).commit();
        controller.restart().start().resume();
        assertTrue(controller.get().findViewById(R.id.main).getKeepScreenOn());
    }

    @Test
    public void hapticFeedbackMakesAStartVibrate() {
        settings().edit().putBoolean("hapticFeedback", true).commit();
        MainActivity activity = launch();
        press(activity.startButton);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A start vibrates for exactly 30 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void lapOnPauseMakesAPauseAddALap() {
        settings().edit().putBoolean("lapOnPause", true).commit();
        MainActivity activity = launch();
        press(activity.startButton);
        StopwatchTest.idle(2000);
        press(activity.pauseButton);
        assertEquals(1, activity.lapAdapter.getCount());
        // The first lap's lap time and elapsed time are both the 2 s run before the pause.
        assertEquals("1 00:00:02.000 00:00:02.000", StopwatchTest.row(activity, 0));
    }
}
