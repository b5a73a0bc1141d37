/*
 * Checks TimeFormatter through a helper that joins the fields as the lap rows do. It tests zero,
 * the last millisecond of a day, the day boundary, a value with every field non-zero, and a day
 * count past 99.
 */
package polis.app.stopwatch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeFormatterTest {

    private final TimeFormatter formatter = new TimeFormatter();

    private String format(long time) {
        return formatter.formatDays(time) + "d " + formatter.formatHours(time) + ":" + formatter.formatMinutes(time) + ":"
                + formatter.formatSeconds(time) + "." + formatter.formatMilliseconds(time);
    }

    @Test
    public void padsEachFieldAndRollsOverAtItsBoundary() {
        assertEquals("00d 00:00:00.000", format(0));
        assertEquals("00d 23:59:59.999", format(86399999L));
        assertEquals("01d 00:00:00.000", format(86400000L));
        assertEquals("01d 01:01:01.005", format(90061005L));
        // Days are not wrapped, so 100 days gives three digits instead of rolling back to 00.
        assertEquals("100d 00:00:00.000", format(100 * 86400000L));
        assertEquals(Integer.valueOf(23), formatter.getHours(86399999L));
        assertEquals("07", formatter.padTwoDigits(7));
        assertEquals("007", formatter.padMilliseconds(7));
        // %03d pads on the left, so 70 becomes 070, not 700.
        assertEquals("070", formatter.padMilliseconds(70));
    }
}
