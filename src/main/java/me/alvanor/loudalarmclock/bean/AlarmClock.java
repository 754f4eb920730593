/*
 * Holds one alarm as a LitePal row that is also Parcelable and a list item. The Parcel constructor
 * reads the fields in the exact order writeToParcel writes them, so adding a field means changing
 * both methods at the same spot. The test and itemType fields travel in the parcel but are never
 * stored in the database. Besides setters, the row id is filled in only by LitePal or by reading a
 * parcel, so a parcelled copy keeps pointing at the same row.
 */
package me.alvanor.loudalarmclock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One alarm. LitePal stores it as a row, one column per field named after the field, so the
 * field names must stay equal to the ContentValues keys in AlarmRepository (hence isSkip,
 * isFadeVolume and isSnoozing). It travels between components as the "alarm_clock" extra with
 * every field, the row id included.
 */
public class AlarmClock extends DataSupport implements Parcelable, MultiItemEntity {
    /**
     * Row id, filled in by LitePal when the alarm is saved or loaded.
     */
    private int id;
    /**
     * Hour of day on the 24-hour clock, the value the edit sheet passes to
     * TimePicker.setCurrentHour.
     */
    private int hour;
    private int minute;
    /**
     * Repeat text shown in the list, e.g. "Weekdays".
     */
    private String repeat;
    /**
     * Comma list of day numbers, Sunday = 1 to Saturday = 7, e.g. "2,3,4,5,6"; null when the
     * alarm rings once.
     */
    private String weeks;
    /**
     * Label the user typed into the edit sheet's tag field.
     */
    private String tag;
    /**
     * Display name of the ring, also the key the ring lists use to mark and de-duplicate rings.
     */
    private String ringName;
    /**
     * "raw_<id>", "voice_sound", "default_ring_url", "no_ring_url" or a file path.
     */
    private String ringUrl;
    /**
     * Tab of the ring picker the ring was chosen on.
     */
    private int ringPager;
    /**
     * Ring volume, given back to the edit sheet's volume seek bar.
     */
    private int volume;
    private boolean vibrate;
    /**
     * Snooze on or off, with its interval and the number of snoozes.
     */
    private boolean nap;
    /**
     * Snooze length in minutes; NapEditActivity offers 1 to 60.
     */
    private int napInterval;
    /**
     * Number of snoozes; NapEditActivity offers 1 to 10.
     */
    private int napTimes;
    /**
     * Whether the weather is announced when the alarm rings.
     */
    private boolean weaPrompt;
    /**
     * Whether the alarm is switched on in the list.
     */
    private boolean onOff;
    /**
     * Skip the next ring only.
     */
    private boolean isSkip;
    /**
     * Raise the volume gradually while ringing.
     */
    private boolean isFadeVolume;
    /**
     * True while a snooze ring is pending; paired with snoozeTime.
     */
    private boolean isSnoozing;
    /**
     * Epoch ms of the pending snooze ring, 0 when none.
     */
    private long snoozeTime;
    /**
     * Set on a preview or test alarm; not stored.
     */
    @Column(ignore = true)
    private boolean test;
    /**
     * List row type: 0 an alarm, 1 the ad row; not stored.
     */
    @Column(ignore = true)
    private int itemType;

    /**
     * LitePal builds rows through this no-argument constructor when it loads alarms.
     */
    public AlarmClock() {
    }

    /**
     * Reads every field in the order writeToParcel wrote it. A reordered read would silently shift
     * the values into the wrong fields. Each boolean comes back as one byte, where any non-zero
     * byte means true.
     */
    protected AlarmClock(Parcel in) {
        id = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readString();
        weeks = in.readString();
        tag = in.readString();
        ringName = in.readString();
        ringUrl = in.readString();
        ringPager = in.readInt();
        volume = in.readInt();
        vibrate = in.readByte() != 0;
        nap = in.readByte() != 0;
        napInterval = in.readInt();
        napTimes = in.readInt();
        weaPrompt = in.readByte() != 0;
        onOff = in.readByte() != 0;
        isSkip = in.readByte() != 0;
        isFadeVolume = in.readByte() != 0;
        isSnoozing = in.readByte() != 0;
        snoozeTime = in.readLong();
        test = in.readByte() != 0;
        itemType = in.readInt();
    }

    /**
     * Parcelable requires a static CREATOR field; without it, getParcelableExtra cannot rebuild
     * the alarm.
     */
    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };

    // 写入顺序必须与 AlarmClock(Parcel) 的读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false, to match the `!= 0`
        // reads.
        dest.writeInt(id);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);
        dest.writeString(weeks);
        dest.writeString(tag);
        dest.writeString(ringName);
        dest.writeString(ringUrl);
        dest.writeInt(ringPager);
        dest.writeInt(volume);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (nap ? 1 : 0));
        dest.writeInt(napInterval);
        dest.writeInt(napTimes);
        dest.writeByte((byte) (weaPrompt ? 1 : 0));
        dest.writeByte((byte) (onOff ? 1 : 0));
        dest.writeByte((byte) (isSkip ? 1 : 0));
        dest.writeByte((byte) (isFadeVolume ? 1 : 0));
        dest.writeByte((byte) (isSnoozing ? 1 : 0));
        dest.writeLong(snoozeTime);
        dest.writeByte((byte) (test ? 1 : 0));
        dest.writeInt(itemType);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There is no setter for the id, so an alarm built here gets its id only from LitePal when it
     * is saved.
     */
    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean isWeaPrompt() {
        return weaPrompt;
    }

    public void setWeaPrompt(boolean weaPrompt) {
        this.weaPrompt = weaPrompt;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean isSkip() {
        return isSkip;
    }

    /**
     * The setters for the is-prefixed fields drop the prefix, so that the getter reads isSkip()
     * rather than isIsSkip().
     */
    public void setSkip(boolean skip) {
        isSkip = skip;
    }

    public boolean isFadeVolume() {
        return isFadeVolume;
    }

    public void setFadeVolume(boolean fadeVolume) {
        isFadeVolume = fadeVolume;
    }

    public boolean isSnoozing() {
        return isSnoozing;
    }

    public void setSnoozing(boolean snoozing) {
        isSnoozing = snoozing;
    }

    public long getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(long snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    /**
     * Read by the multi-type list adapter to choose between the alarm row and the ad row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
