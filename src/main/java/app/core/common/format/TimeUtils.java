/*
 * Minutes are not capped at 59, so 3725000 ms gives 62:05.
 */
package app.core.common.format;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as mm:ss, e.g. 75000 as 01:15.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
