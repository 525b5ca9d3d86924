/*
 * Formats the device clock into the server's date and time strings and does minute arithmetic on
 * "HH:mm" text. The comparisons rely on zero-padded times, so that string order equals time order.
 * toMinutes underlies formatting, differences and toMillis, and turns unreadable text into -1.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and prayer times as the prayer-time server uses them: dates "yyyy-MM-dd" (sent as "date"
 * and echoed back as "solatDate"), times "HH:mm" on the device clock, compared as strings.
 */
public class TimeUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter is made
        // on every call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Tomorrow's date in the same form as getCurrentDate. */
    public static String getTmr() {
        Calendar cal = Calendar.getInstance();
        // Calendar rolls the day over, so the last day of a month becomes the first of the next
        // month.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(cal.getTime());
    }

    /** The current time as "HH:mm". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** "H:mm" or "HH:mm" shown as "HH:mm". */
    public static String formatTime(String time) {
        int minutes = toMinutes(time);
        // For example, "5:07" becomes 307 minutes and then "05:07". Unreadable input is returned
        // unchanged.
        return minutes < 0 ? time : String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** True when time a is later than time b. */
    public static boolean isAfter(String a, String b) {
        // Correct only for zero-padded times: as strings, "9:00" sorts after "10:00".
        return a.compareTo(b) > 0;
    }

    /** As isAfter(a, b); when inclusive, the same minute counts as well. */
    public static boolean isAfter(String a, String b, boolean inclusive) {
        return inclusive ? a.compareTo(b) >= 0 : a.compareTo(b) > 0;
    }

    /** True when time is not after now, i.e. today's time has come (and is played now) or passed. */
    public static boolean isBefore(String now, String time) {
        // Equal times count, so at now "12:30" a time of "12:30" is before.
        return time.compareTo(now) <= 0;
    }

    /** Today's epoch milliseconds at the given "HH:mm". */
    public static long toMillis(String time) {
        // An unreadable time gives -1, which sets hour 0 and minute -1; the lenient Calendar turns
        // that into 23:59 of the day before.
        int minutes = toMinutes(time);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, minutes / 60);
        cal.set(Calendar.MINUTE, minutes % 60);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Minutes from now until time (negative once it has passed). */
    public static int getMinutesDiff(String now, String time) {
        // For example, now "13:50" and time "14:05" give 845 - 830 = 15. An unreadable side counts
        // as -1.
        return toMinutes(time) - toMinutes(now);
    }

    /** Seconds from the current moment until today's time (negative once it has passed). */
    public static int toSeconds(String time) {
        // Integer division truncates toward zero, so 90.5 seconds ahead gives 90.
        return (int) ((toMillis(time) - System.currentTimeMillis()) / 1000L);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatSeconds(int seconds) {
        // For example, 3725 gives "01:02:05". Hours are not capped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static int toMinutes(String time) {
        try {
            // trim allows surrounding spaces. A missing colon or a non-number throws and ends in
            // -1. A seconds part, as in "05:30:10", is ignored.
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
