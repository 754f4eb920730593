/*
 * Reuses the new-alarm sheet to edit an alarm. It lets the parent build the sheet, copies the
 * passed alarm's values into the controls, and then swaps the parent's alarm for the passed one.
 * The swap must come after the controls are set.
 */
package me.alvanor.loudalarmclock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.AlarmClock;

/**
 * The new-alarm sheet opened on the alarm passed as the "alarm_clock" extra. The sheet's controls
 * are set to that alarm's values, then the sheet edits the alarm itself, so done returns it with
 * its own id.
 */
public class AlarmClockEditFragment extends AlarmClockNewFragment {
    /**
     * Toggle ids by day number minus one (Sunday = 1 … Saturday = 7). The sheet's toggle ids do
     * not follow the day names: Friday is day_wednesday01, Saturday day_friday, Sunday
     * day_saturday.
     */
    private static final int[] DAY_TOGGLES = {R.id.day_saturday, R.id.day_monday, R.id.day_tuesday,
            R.id.day_wednesday, R.id.day_thursday, R.id.day_wednesday01, R.id.day_friday};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the sheet, wires the controls and creates its own alarm in
        // alarmClock before the values below are set.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The activity must carry the "alarm_clock" extra.
        AlarmClock edited = getActivity().getIntent().getParcelableExtra("alarm_clock");

        // Setting a control writes its value into the sheet's own new alarm, which is dropped
        // below; the edited alarm keeps every stored field, nap settings included.
        ((TextView) view.findViewById(R.id.tv_new_alarm)).setText(R.string.alarm_edit_title);
        TimePicker timePicker = view.findViewById(R.id.timePicker);
        timePicker.setCurrentHour(edited.getHour());
        timePicker.setCurrentMinute(edited.getMinute());
        // A null or empty weeks value means a one-time alarm, so every day toggle stays unchecked.
        if (!TextUtils.isEmpty(edited.getWeeks())) {
            // Each entry must be a day number from 1 to 7. For example, "2,3,4,5,6" gives indices
            // 1 to 5, which check Monday through Friday, Friday being the day_wednesday01 toggle.
            for (String day : edited.getWeeks().split(",")) {
                ((ToggleButton) view.findViewById(DAY_TOGGLES[Integer.parseInt(day) - 1])).setChecked(true);
            }
        }
        ((EditText) view.findViewById(R.id.alarm_tag_input)).setText(edited.getTag());
        ((TextView) view.findViewById(R.id.ring_name)).setText(edited.getRingName());
        mVolumnSk.setValue(edited.getVolume(), false);
        mVibrateSwitch.setChecked(edited.isVibrate());
        mFadeAlarmVolumeSwitch.setChecked(edited.isFadeVolume());
        mNapSwitch.setChecked(edited.isNap());
        mWeaPromptSwitch.setChecked(edited.isWeaPrompt());

        // The swap happens last, after the set-up writes have gone into the parent's alarm, so the
        // edited alarm keeps its stored values and its id.
        alarmClock = edited;
        return view;
    }
}
