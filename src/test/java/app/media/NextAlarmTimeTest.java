/*
 * Checks calculateNextTime at the minute now running, for one-time alarms, a single listed weekday
 * and two listed weekdays, each with skip off and on. Expected values are the current minute moved
 * by whole days through the days helper.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AlarmScheduler.calculateNextTime: days, skip and one-time rules. */
@RunWith(RobolectricTestRunner.class)
public class NextAlarmTimeTest {

    @Test
    public void aBegunMinuteGoesToTheNextListedDayAndSkipToTheOneAfter() {
        Calendar now = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the expected values equal a time set to exactly
        // hour:minute, and the current minute counts as already begun.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Weekdays are Calendar.DAY_OF_WEEK numbers as strings, 1 for Sunday through 7 for
        // Saturday.
        String today = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
        String tomorrow = String.valueOf(days(now, 1).get(Calendar.DAY_OF_WEEK));

        // One-time: the minute now running has passed, so tomorrow; skip does not apply.
        assertEquals(days(now, 1).getTimeInMillis(), AlarmScheduler.calculateNextTime(hour, minute, null, false));
        assertEquals(days(now, 1).getTimeInMillis(), AlarmScheduler.calculateNextTime(hour, minute, "", true));
        // Repeating on today's weekday only: next week, skipped the week after.
        assertEquals(days(now, 7).getTimeInMillis(), AlarmScheduler.calculateNextTime(hour, minute, today, false));
        assertEquals(days(now, 14).getTimeInMillis(), AlarmScheduler.calculateNextTime(hour, minute, today, true));
        // Today and tomorrow listed: tomorrow, skipped the next week's today.
        assertEquals(days(now, 1).getTimeInMillis(),
                AlarmScheduler.calculateNextTime(hour, minute, today + "," + tomorrow, false));
        // Tomorrow comes first and a space follows the comma, so neither order nor spacing may
        // change the result. With tomorrow skipped, the next ring is next week's today.
        assertEquals(days(now, 7).getTimeInMillis(),
                AlarmScheduler.calculateNextTime(hour, minute, tomorrow + ", " + today, true));
    }

    private static Calendar days(Calendar from, int count) {
        // Cloned so the shared now is never moved.
        Calendar calendar = (Calendar) from.clone();
        calendar.add(Calendar.DAY_OF_YEAR, count);
        return calendar;
    }
}
