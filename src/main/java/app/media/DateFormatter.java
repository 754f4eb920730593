package app.media;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats are built on every call, because SimpleDateFormat is not thread-safe and must not be
 * shared between threads.
 */
public class DateFormatter {

    /**
     * 格式化日期和时间
     * @param timestamp 时间戳
     * @return 格式化后的日期和时间字符串
     */
    public static String formatDateTime(long timestamp) {
        // 0 is treated as unset and gives "0".
        if (timestamp == 0) {
            return "0";
        }
        // 使用当前语言环境，格式为"MM-dd HH:mm"
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // Uses the device's default time zone.
        return dateFormat.format(timestamp);
    }

    /**
     * 格式化日期
     * @param timestamp 时间戳
     * @return 格式化后的日期字符串
     */
    public static String formatDate(long timestamp) {
        if (timestamp == 0) {
            return "0";
        }
        // 使用当前语言环境，格式为"MM-dd"
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return dateFormat.format(timestamp);
    }

    /**
     * 使用 UTC 时区格式化日期
     * @param timestamp 时间戳
     * @return 格式化后的UTC日期字符串
     */
    public static String formatDateUtc(long timestamp) {
        // 格式为 "MM-dd"（如 "08-15"）
        if (timestamp == 0) {
            return "0";
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

        // 设置时区为 UTC
        outputFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // May show a different day than formatDate. For example, 01:00 on 08-16 at UTC+8 prints
        // "08-16" there but "08-15" here.
        return outputFormat.format(timestamp);
    }

    /**
     * 格式化时间
     * @param timestamp 时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatTimeOnly(long timestamp) {
        if (timestamp == 0) {
            return "0";
        }
        // 使用当前语言环境，格式为"HH:mm"
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // 24-hour time: 16:55 stays "16:55", unlike ShortDateFormatter.formatTime.
        return sdf.format(timestamp);
    }
}
