/*
 * Persists alarm clocks through LitePal. A lazily created singleton opens the database once;
 * callers then load alarms sorted by time, save or delete whole records, or update rows by id with
 * ContentValues. Full updates go through toContentValues, which copies every editable column,
 * while updateOnOff and updateSnooze touch only a few columns. createDefaultAlarms seeds three
 * switched-off alarms the first time it runs and records that in preferences, so later calls
 * return at once.
 */
package app.data;

import android.content.ContentValues;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;

import java.util.List;

import logging.Logger;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.AlarmClock;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class AlarmRepository {
    /**
     * Volatile so the double-checked lazy creation in getInstance never hands a partly built
     * instance to another thread.
     */
    private static volatile AlarmRepository instance;

    private AlarmRepository(){
        // Opens the LitePal database, creating its tables if needed, before any query runs.
        Connector.getDatabase();
    }

    public static AlarmRepository getInstance(){
        if (instance == null){
            synchronized(AlarmRepository.class){
                if (instance == null){
                    instance = new AlarmRepository();
                }
            }
        }
        return instance;
    }

    public void delete(AlarmClock alarm){
        if (alarm != null){
            alarm.delete();
        }
    }

    public void createDefaultAlarms(){
        // The preference flag makes seeding run once; it is written only at the end, after all
        // three save calls have run.
        if (PrefsHelper.getBoolean("create_default_alarm_clock", false)){
            return;
        }
        Logger.trace();

        AlarmClock clock1 = new AlarmClock();
        applyDefaults(clock1);
        clock1.setRepeat(App.getContext().getString(R.string.repeat_from));
        clock1.setWeeks(null);
        clock1.setHour(6);
        clock1.setMinute(0);
        if (!clock1.isSaved()){
            Logger.info("save Alarm 1: 6:00 AM");
            clock1.save();
        }

        AlarmClock clock2 = new AlarmClock();
        applyDefaults(clock2);
        clock2.setRepeat(App.getContext().getString(R.string.repeat_weekdays));
        clock2.setWeeks("2,3,4,5,6");
        clock2.setHour(7);
        clock2.setMinute(30);
        if (!clock2.isSaved()){
            Logger.info(" save Alarm 2: 7:30 AM Weekdays");
            clock2.save();
        }

        AlarmClock clock3 = new AlarmClock();
        applyDefaults(clock3);
        clock3.setRepeat(App.getContext().getString(R.string.repeat_weekends));
        clock3.setWeeks("7,1");
        clock3.setHour(10);
        clock3.setMinute(0);
        if (!clock3.isSaved()){
            Logger.info(" save Alarm 3: 10:00 AM Weekends");
            clock3.save();
        }
        PrefsHelper.putBoolean("create_default_alarm_clock", true);
    }

    private void applyDefaults(AlarmClock clock){
        clock.setVolume(AlarmScheduler.getVolume(App.getContext()));
        // Seeded alarms start switched off, with vibration on and snooze allowed three times at an
        // interval of 10.
        clock.setOnOff(false);
        clock.setNap(true);
        clock.setVibrate(true);
        clock.setNapTimes(3);
        clock.setNapInterval(10);
        clock.setRingName(App.getContext().getString(R.string.default_ring_title));
        clock.setRingUrl("default_ring_url");
    }

    public List<AlarmClock> loadAll(){
        // Sorts by hour, then minute, ascending, so 6:00 comes before 7:30 and 10:00.
        return DataSupport.order("hour,minute asc").find(AlarmClock.class);
    }

    public boolean save(AlarmClock alarm){
        // Returns false for a null alarm without touching the database; otherwise returns
        // LitePal's save result.
        return alarm != null && alarm.save();
    }

    public void update(AlarmClock alarm){
        if (alarm == null){
            return;
        }
        // Overwrites every column listed in toContentValues on the row whose id matches; a null
        // alarm is ignored.
        DataSupport.update(AlarmClock.class, toContentValues(alarm), alarm.getId());
    }

    public void updateOnOff(boolean onOff, int alarmId){
        ContentValues values = new ContentValues();
        // Switching an alarm on or off also clears skip and snooze state, resetting any pending
        // snooze time to 0.
        values.put("onOff", onOff);
        values.put("isSkip", false);
        values.put("isSnoozing", false);
        values.put("snoozeTime", 0);
        DataSupport.update(AlarmClock.class, values, alarmId);
    }

    public void updateSnooze(boolean snoozing, long snoozeTimeMillis, int alarmId){
        ContentValues values = new ContentValues();
        // Changes only the snooze columns, leaving time, ring and on/off state as stored.
        values.put("isSnoozing", snoozing);
        values.put("snoozeTime", snoozeTimeMillis);
        DataSupport.update(AlarmClock.class, values, alarmId);
    }

    private ContentValues toContentValues(AlarmClock alarm){
        // Keys are table column names; the id is not included, so update changes only the row it
        // targets.
        ContentValues values = new ContentValues();
        values.put("hour", alarm.getHour());
        values.put("minute", alarm.getMinute());
        values.put("repeat", alarm.getRepeat());
        values.put("weeks", alarm.getWeeks());
        values.put("tag", alarm.getTag());
        values.put("ringName", alarm.getRingName());
        values.put("ringUrl", alarm.getRingUrl());
        values.put("ringPager", alarm.getRingPager());
        values.put("volume", alarm.getVolume());
        values.put("vibrate", alarm.isVibrate());
        values.put("nap", alarm.isNap());
        values.put("napInterval", alarm.getNapInterval());
        values.put("napTimes", alarm.getNapTimes());
        values.put("weaPrompt", alarm.isWeaPrompt());
        values.put("onOff", alarm.isOnOff());
        values.put("isSkip", alarm.isSkip());
        values.put("isFadeVolume", alarm.isFadeVolume());
        values.put("isSnoozing", alarm.isSnoozing());
        values.put("snoozeTime", alarm.getSnoozeTime());
        return values;
    }
}
