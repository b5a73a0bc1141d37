/*
 * Seeds the app's STOPWATCH store and the default preferences, launches MainActivity and inspects
 * what it produces. The tests cover the mail chooser built from the laps, the share button's
 * enabled state across laps and reset, the rating dialog on the tenth launch, and the ad banner's
 * visibility.
 */
package polis.app.stopwatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static polis.app.stopwatch.StopwatchTest.launch;
import static polis.app.stopwatch.StopwatchTest.press;
import static polis.app.stopwatch.StopwatchTest.settings;
import static polis.app.stopwatch.StopwatchTest.stored;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareMailsTheLapsToTheConfiguredAddress() {
        settings().edit().putString("email", "laps@example.org").commit();
        // Status 3 is the paused state. currentTime 90066005 ms is 1 day, 1 h, 1 min and 6.005 s.
        stored().edit().putInt("stopwatchStatus", 3).putLong("currentTime", 90066005L)
                .putInt("lapNumber", 2).putLong("lap1", 5000L).putLong("lap2", 90066005L).commit();
        MainActivity activity = launch();
        assertTrue(activity.shareButton.isEnabled());
        activity.shareButton.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "laps@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Stopwatch laps", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each line is the elapsed total, then the lap time, ending in CRLF. Lap 2's lap time is
        // 90066005 − 5000 = 90061005, or 01d 01:01:01.005. The day field appears only when it is
        // non-zero.
        assertEquals("Lap 1 00:00:05.000 - 00:00:05.000\r\nLap 2 01d 01:01:06.005 - 01d 01:01:01.005\r\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareStaysOffWithoutLapsAndAfterAReset() {
        MainActivity activity = launch();
        assertFalse(activity.shareButton.isEnabled());
        activity.shareButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(activity.startButton);
        StopwatchTest.idle(1000);
        press(activity.lapButton);
        assertTrue(activity.shareButton.isEnabled());
        press(activity.pauseButton);
        activity.resetButton.performClick();
        assertFalse(activity.shareButton.isEnabled());
    }

    @Test
    public void theTenthLaunchAsksForARating() {
        // RunCount 9 makes the next launch the tenth.
        stored().edit().putInt("RunCount", 9).commit();
        MainActivity later = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The counter is changed to 5 before the click, so the 0 read afterwards shows that the
        // neutral button writes zero rather than counting down.
        stored().edit().putInt("RunCount", 5).commit();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StopwatchTest.idle(100);
        assertEquals(0, stored().getInt("RunCount", -1));
        assertNull(shadowOf(later).getNextStartedActivity());

        stored().edit().putInt("RunCount", 9).commit();
        MainActivity rate = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StopwatchTest.idle(100);
        // The positive button opens the market details URI for the app's package.
        assertEquals("market://details?id=polis.app.stopwatch", shadowOf(rate).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsShowUnlessPremiumIsSet() {
        assertEquals(View.VISIBLE, launch().adView.getVisibility());
        stored().edit().putBoolean("is_premium", true).commit();
        // is_premium is read at launch and removes the banner with GONE rather than INVISIBLE.
        assertEquals(View.GONE, launch().adView.getVisibility());
    }
}
