/*
 * Breaks a millisecond count into days, hours, minutes, seconds and milliseconds using integer
 * division and remainder, then zero-pads each field. Each format method passes the result of its
 * get method to one of the two padders. Days are never wrapped, so past 99 days formatDays returns
 * three or more digits.
 */
package polis.app.stopwatch;

import java.util.Locale;

/**
 * Splits a time in milliseconds into the clock's days, hours, minutes, seconds and
 * milliseconds, and pads each for the display and the lap list.
 */
public class TimeFormatter {

    public Integer getDays(long time) {
        return (int) (time / 86400000L);
    }

    public Integer getHours(long time) {
        // Gives the hour within the day: 90061005 / 3600000 = 25, and 25 % 24 = 1.
        return (int) (time / 3600000L % 24);
    }

    public Integer getMinutes(long time) {
        return (int) (time / 60000L % 60);
    }

    public Integer getSeconds(long time) {
        return (int) (time / 1000L % 60);
    }

    public Integer getMilliseconds(long time) {
        return (int) (time % 1000L);
    }

    public String formatDays(long time) {
        return padTwoDigits(getDays(time));
    }

    public String formatHours(long time) {
        return padTwoDigits(getHours(time));
    }

    public String formatMinutes(long time) {
        return padTwoDigits(getMinutes(time));
    }

    public String formatSeconds(long time) {
        return padTwoDigits(getSeconds(time));
    }

    public String formatMilliseconds(long time) {
        return padMilliseconds(getMilliseconds(time));
    }

    public String padTwoDigits(Integer value) {
        // Locale.US keeps the digits ASCII whatever the device locale, and %02d pads to at least
        // two digits without truncating, so 100 stays 100.
        return String.format(Locale.US, "%02d", value);
    }

    public String padMilliseconds(Integer value) {
        return String.format(Locale.US, "%03d", value);
    }
}
