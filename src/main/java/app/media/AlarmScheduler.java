/*
 * Alarms reach the system as explicit broadcasts to AlarmClockBroadcast built by ontimeIntent.
 * They are keyed by request code: the alarm id for a regular ring, the negated id for its snooze.
 * scheduleAlarm and updateNextAlarm both use calculateNextTime, so the armed time and the time in
 * the notification agree. The countdown has its own action and one fixed slot, and the remaining
 * helpers are independent, reading App.getContext() or PrefsHelper where they need a context or a
 * setting.
 */
package app.media;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import app.data.AlarmRepository;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import logging.Logger;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AddCityActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.broadcast.AlarmClockBroadcast;
import me.alvanor.loudalarmclock.broadcast.TimerBroadcast;
import me.alvanor.loudalarmclock.service.DaemonService;

/**
 * Alarm and countdown scheduling, the daemon notification update, and small text, device and
 * screen helpers. All static.
 */
public class AlarmScheduler {
    /**
     * FLAG_IMMUTABLE is required by recent Android versions for every PendingIntent.
     * FLAG_UPDATE_CURRENT makes a rebuilt PendingIntent with the same action, class and request
     * code take the new extras, so re-arming carries the current AlarmClock.
     */
    private static final int PENDING_FLAGS = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * Elapsed time of the last accepted click, 0 before the first; shared by every caller of
     * isFastClick.
     */
    private static long lastClickTime;

    /**
     * The alarm broadcast is explicit, so it reaches AlarmClockBroadcast also when the process is
     * not running. The request code is the alarm id (negated for a snooze).
     */
    private static PendingIntent ontimeIntent(Context context, int requestCode, AlarmClock alarmClock, int napRanTimes) {
        Intent intent = new Intent("me.alvanor.loudalarmclock.ontime");
        intent.setClass(context, AlarmClockBroadcast.class);
        // Always present: 0 for a regular ring, the snooze count for a snooze.
        intent.putExtra("nap_ran_times", napRanTimes);
        if (alarmClock != null) {
            // Wrapped in a Bundle: the system cannot unparcel the app's own Parcelable.
            Bundle bundle = new Bundle();
            bundle.putParcelable("alarm_clock", alarmClock);
            intent.putExtra("alarm_clock", bundle);
        }
        // Extras are not part of PendingIntent matching, so a call with a null alarm still finds
        // the one armed under the same request code.
        return PendingIntent.getBroadcast(context, requestCode, intent, PENDING_FLAGS);
    }

    public static void scheduleAlarm(Context context, AlarmClock alarmClock) {
        // A disabled alarm is only skipped; a broadcast armed earlier for the same id stays until
        // cancelAlarm removes it.
        if (!alarmClock.isOnOff()) {
            return;
        }
        long time = calculateNextTime(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks(), alarmClock.isSkip());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarmClock fires at the exact time even in idle mode, and arming the same
        // PendingIntent again replaces the earlier time. The null show intent gives the system no
        // screen to open for it.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null),
                ontimeIntent(context, alarmClock.getId(), alarmClock, 0));
    }

    /**
     * Arms the snooze of a ringing alarm at its snoozeTime, under the negated id, with the number
     * of snoozes that will then have run.
     */
    public static void scheduleSnooze(Context context, AlarmClock alarmClock, int napRanTimes) {
        // The snooze time is used as an absolute wall-clock time in ms, not as a delay.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmClock.getSnoozeTime(), null),
                ontimeIntent(context, -alarmClock.getId(), alarmClock, napRanTimes));
    }

    public static void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching goes only by the id passed, so a snooze is cancelled by passing the negated id.
        PendingIntent pendingIntent = ontimeIntent(context, id, null, 0);
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so a later lookup builds a new one.
        pendingIntent.cancel();
    }

    public static void scheduleAlarms(Context context) {
        // Disabled alarms are filtered out inside scheduleAlarm, and each enabled one is re-armed
        // under its id, replacing what was armed before.
        for (AlarmClock alarmClock : AlarmRepository.getInstance().loadAll()) {
            scheduleAlarm(context, alarmClock);
        }
    }

    /**
     * Finds the soonest enabled alarm or snooze of the list, as AlarmClockFragment counts it, and
     * hands it to DaemonService's notification; with nothing due the service is stopped.
     */
    public static void updateNextAlarm(Context context, List<AlarmClock> alarmClocks) {
        // With the notification turned off this returns at once and sends nothing, so a running
        // notification is not stopped here.
        if (!PrefsHelper.getBoolean("show_notification", true)) {
            return;
        }
        // 0 means nothing found yet. For example, an alarm next due at 07:00 and a snooze due at
        // 06:40 give 06:40.
        long soonest = 0;
        for (AlarmClock alarmClock : alarmClocks) {
            if (alarmClock.isOnOff()) {
                long time = calculateNextTime(alarmClock.getHour(), alarmClock.getMinute(),
                        alarmClock.getWeeks(), alarmClock.isSkip());
                if (soonest == 0 || soonest > time) {
                    soonest = time;
                }
            }
            // A snooze counts even when the alarm's switch is off.
            if (alarmClock.isSnoozing() && (soonest == 0 || soonest > alarmClock.getSnoozeTime())) {
                soonest = alarmClock.getSnoozeTime();
            }
        }
        Intent intent = new Intent(context, DaemonService.class);
        if (soonest == 0) {
            intent.putExtra("extra_stop", true);
        } else {
            intent.putExtra("extra_update", true);
            intent.putExtra("extra_latest_alarm_time", soonest);
        }
        try {
            // startService can throw, for example when the app may not start services from the
            // background; the failure is only logged.
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public static void scheduleCountdown(Context context, long remainingMs) {
        Intent intent = new Intent("me.alvanor.loudalarmclock.timer.ontime");
        intent.setClass(context, TimerBroadcast.class);
        // Request code 0 and one fixed action give a single countdown slot, so a new countdown
        // replaces the one armed before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PENDING_FLAGS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime time ignores wall-clock changes, and the alarm fires even in idle mode
        // and wakes the device.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + remainingMs, pendingIntent);
    }

    /**
     * Next ring time in epoch ms. weeks lists days as Calendar.DAY_OF_WEEK (Sunday = 1 ...
     * Saturday = 7); null or empty is a one-time alarm: today if still ahead, else tomorrow. A
     * skipped repeating alarm moves to its following occurrence.
     */
    public static long calculateNextTime(int hour, int minute, String weeks, boolean skip) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // One-time example: at 08:30 an alarm for 08:00 falls on tomorrow at 08:00, and one for
        // 08:30 also moves to tomorrow, since a time equal to now is not ahead.
        if (TextUtils.isEmpty(weeks)) {
            if (calendar.getTimeInMillis() <= now) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            return calendar.getTimeInMillis();
        }
        Set<Integer> days = new HashSet<>();
        for (String day : weeks.split(",")) {
            // A non-numeric entry makes parseInt throw.
            days.add(Integer.parseInt(day.trim()));
        }
        // skip asks for the second matching day instead of the first.
        int wanted = skip ? 2 : 1;
        // Example: weeks "2,4", today a Monday at 09:00, alarm at 07:00. Today has already passed,
        // so Wednesday matches first, and with skip the next Monday is returned. Fifteen steps
        // cover the worst case, a single weekday already passed today with skip, whose second
        // match lies 14 days ahead. If no listed day is a valid weekday, the time 15 days ahead is
        // returned.
        for (int i = 0; i < 15; i++) {
            if (calendar.getTimeInMillis() > now && days.contains(calendar.get(Calendar.DAY_OF_WEEK))) {
                wanted--;
                if (wanted == 0) {
                    break;
                }
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    public static String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute matter; today's date stays in. For 13:05 this gives 13:05 or
        // 1:05 PM, by the device's 24-hour setting.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        String pattern = DateFormat.is24HourFormat(App.getContext()) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Time left until the given epoch ms, rounded up to the minute as AlarmClockFragment does.
     */
    public static String formatRemaining(long time) {
        // The added minute makes the truncation below round up: 90 seconds left gives 150000 ms,
        // shown as 2 minutes, and exactly 60 seconds left also gives 2.
        long rest = time - System.currentTimeMillis() + 60000;
        long day = rest / (24 * 60 * 60 * 1000);
        long hour = rest % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long minute = rest % (60 * 60 * 1000) / (60 * 1000);
        Context context = App.getContext();
        // Minutes are dropped once a day is left, so 1 day 3 hours 20 minutes reads as 1 day and 3
        // hours.
        if (day > 0) {
            return context.getString(R.string.remaining_days_hours, day, hour);
        } else if (hour > 0) {
            return context.getString(R.string.remaining_hours_minutes, hour, minute);
        }
        return context.getString(R.string.remaining_minutes, minute);
    }

    /**
     * Whole kilobytes below 1 MB ("0KB" for nothing), then "MB", then "G", as
     * StorageSettingsFragment parses the text.
     */
    public static String formatSize(long bytes, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        // Units are powers of 1024. With pattern "0", 1536 bytes give 2KB by DecimalFormat's
        // half-even rounding, and 5242880 bytes give 5MB.
        if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "G";
    }

    public static String formatDuration(int ms) {
        // Minutes are not wrapped into hours: 3725000 ms gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static String toRingName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole; song.mp3 gives song, and a.b.mp3
        // gives a.b.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.toString());
            // On failure the version is an empty string, so the feedback text shows nothing after
            // its label.
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * True for a click within 500 ms of the last accepted one; callers then ignore it.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime, so the window counts from the last accepted
        // one: clicks at 1000, 1300 and 1600 ms pass, fail and pass. Being static, one button's
        // click also blocks another's.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * A drawable per condition-code group of the weatherapi.com forecast.
     */
    public static int getWeatherIcon(int code, boolean night) {
        // Tests run in order and the first match wins. night changes only the first icon, and any
        // code not listed gets the cloudy icon.
        if (code == 1000) {
            return night ? R.drawable.ic_weather_clear_night : R.drawable.ic_weather_sunny;
        } else if (code == 1003) {
            return R.drawable.ic_weather_partly_cloudy;
        } else if (code == 1030 || code == 1135 || code == 1147) {
            return R.drawable.ic_weather_fog;
        } else if (code == 1063 || (code >= 1150 && code <= 1201) || (code >= 1240 && code <= 1246)) {
            return R.drawable.ic_weather_rain;
        } else if ((code >= 1066 && code <= 1072) || code == 1114 || code == 1117
                || (code >= 1204 && code <= 1237) || (code >= 1249 && code <= 1264)) {
            return R.drawable.ic_weather_snow;
        } else if (code == 1087 || (code >= 1273 && code <= 1282)) {
            return R.drawable.ic_weather_thunder;
        }
        return R.drawable.ic_weather_cloudy;
    }

    public static void launch(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /**
     * This app's store page: the market app, else the web page.
     */
    public static void openRating(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void sendFeedback(Activity activity) {
        try {
            // ACTION_SENDTO with a mailto address limits the choice to mail apps; any failure,
            // such as no mail app, ends in a toast instead of a crash.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:support@mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Loud Alarm Clock Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n-- Helpful Info -- \n" + "Device: " + getDeviceName() + "\n"
                    + "Android version: " + Build.VERSION.RELEASE + "\n" + "App version: " + getAppVersion(activity));
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            Logger.error(e.toString());
            ToastUtils.show(R.string.settings_main_feedback_error);
        }
    }

    /**
     * The unlock dialog's positive button: opens this app's store page.
     */
    public static void startPurchase(Activity activity) {
        openRating(activity);
    }

    /**
     * CityManageActivity.onActivityResult reads "city_name" and "weather_code" for request 1.
     */
    public static void addCity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddCityActivity.class), 1);
    }

    /**
     * Paints the group with the saved wallpaper picture, else with the theme colour.
     */
    public static void applyTheme(ViewGroup group, Activity activity) {
        String path = PrefsHelper.getString("wallpaper_path", null);
        // decodeFile gives null for a missing or unreadable file, which also falls back to the
        // colour.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            group.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        } else {
            // The saved colour wins; the resource colour is only the default.
            group.setBackgroundColor(PrefsHelper.getInt("theme_color",
                    activity.getResources().getColor(R.color.default_theme_color)));
        }
    }
}
