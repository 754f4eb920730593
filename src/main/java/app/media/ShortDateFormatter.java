/*
 * Formats epoch-millisecond timestamps as short month-day and 12-hour clock strings in the default
 * locale and time zone. A timestamp of zero returns the string "0".
 */
package app.media;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShortDateFormatter {

    // 格式化日期和时间，例如 "02-14 4:55"
    public static String formatDateTime(long time) {
        if (time == 0) {
            return "0";
        }
        // The "h" pattern is a 12-hour clock with no AM/PM marker, so 04:55 and 16:55 both print
        // as "4:55".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd h:mm", Locale.getDefault());
        return sdf.format(time);
    }

    // 格式化日期，例如 "02-14"
    public static String formatDate(long time) {
        if (time == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return sdf.format(time);
    }

    // 格式化时间，例如 "4:55"
    public static String formatTime(long time) {
        if (time == 0) {
            return "0";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm", Locale.getDefault());
        return sdf.format(time);
    }
}
