/*
 * Runs the bottom-sheet screen that creates a new alarm. onCreate makes an enabled AlarmClock;
 * onCreateView binds the views, and the setup methods fill that object from shared preferences and
 * attach listeners. From then on the time picker, day toggles, switches, volume slider and label
 * field write straight into it. Day toggles keep seven day flags and a sorted label map, which
 * updateRepeatDays turns into repeat text and a weeks string, and updateCountdown shows the time
 * left. The play button previews the ring at the slider volume, changing the music stream volume
 * until stopRinging or onDestroy puts it back; Done saves the time as the default and returns the
 * alarm as the activity result.
 */
package me.alvanor.loudalarmclock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.util.TreeMap;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.NapEditActivity;
import me.alvanor.loudalarmclock.activities.RingSelectActivity;
import me.alvanor.loudalarmclock.adapter.AlarmClockAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;

import logging.Logger;

import app.ring.BaseFragment;

public class AlarmClockNewFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The alarm being built: created in onCreate, filled by the setup methods and listeners, and
     * handed back under "alarm_clock" when Done is tapped.
     */
    AlarmClock alarmClock;
    /**
     * Fetched only on the first preview, together with originalVolume. While it is null, no
     * preview has changed the stream volume, so stopRinging and onDestroy skip the restore.
     */
    private AudioManager audioManager;
    @BindView(R.id.swt_fade_alarm_volume)
    Switch mFadeAlarmVolumeSwitch;
    @BindView(R.id.swt_nap)
    Switch mNapSwitch;
    @BindView(R.id.iv_start_stop)
    ImageView mStartStopIv;
    @BindView(R.id.swt_vibrate)
    Switch mVibrateSwitch;
    @BindView(R.id.sk_volumn)
    Slider mVolumnSk;

    @BindView(R.id.swt_weather_prompt)
    Switch mWeaPromptSwitch;
    /**
     * True while a preview plays; it selects the play or pause icon and decides whether slider
     * moves change the live stream volume.
     */
    private boolean alarmPlaying;
    private TextView countdownText;
    private String countdownFormat;
    /**
     * Music stream volume read when audioManager is first fetched, written back whenever the
     * preview is stopped or the fragment is destroyed.
     */
    private int originalVolume;
    private TextView repeatText;
    private StringBuilder repeatBuilder;
    private TextView ringNameText;
    private int themeColor;
    /**
     * Selected day labels keyed 1 (Monday) to 7 (Sunday); a TreeMap keeps them in that order, so
     * the custom repeat text lists days Monday first, whatever order they were tapped in.
     */
    private TreeMap<Integer, String> weekLabels;
    Unbinder unbinder;
    /**
     * These day flags mirror the toggles; updateRepeatDays checks them as a group to pick a named
     * pattern or build a custom one.
     */
    private Boolean mondayOn = false;
    private Boolean tuesdayOn = false;
    private Boolean wednesdayOn = false;
    private Boolean thursdayOn = false;
    private Boolean fridayOn = false;
    private Boolean saturdayOn = false;
    private Boolean sundayOn = false;

    /**
     * Puts back the play icon and stops playback only when a preview is running. The volume
     * restore runs whenever audioManager exists, so calling this on stop or before picking a ring
     * never leaves the stream at the preview volume.
     */
    private void stopRinging() {
        if (alarmPlaying) {
            alarmPlaying = false;
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_play_arrow_black_48px);
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            mStartStopIv.setImageDrawable(drawable);
            RingtonePlayer.getInstance(getActivity()).stopPlayback();
        }

        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each day toggle sets its flag and adds or removes its label. Then it recomputes both the
        // repeat text and the countdown, because the weeks string changes the next ring time.
        switch (buttonView.getId()) {
            case R.id.day_monday:
                if (isChecked) {
                    mondayOn = true;
                    weekLabels.put(1, getString(R.string.monday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    mondayOn = false;
                    weekLabels.remove(1);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_tuesday:
                if (isChecked) {
                    tuesdayOn = true;
                    weekLabels.put(2, getString(R.string.tuesday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    tuesdayOn = false;
                    weekLabels.remove(2);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_wednesday:
                if (isChecked) {
                    wednesdayOn = true;
                    weekLabels.put(3, getString(R.string.wednesday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    wednesdayOn = false;
                    weekLabels.remove(3);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_thursday:
                if (isChecked) {
                    thursdayOn = true;
                    weekLabels.put(4, getString(R.string.thursday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    thursdayOn = false;
                    weekLabels.remove(4);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_wednesday01:
                if (isChecked) {
                    fridayOn = true;
                    weekLabels.put(5, getString(R.string.friday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    fridayOn = false;
                    weekLabels.remove(5);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_friday:
                if (isChecked) {
                    saturdayOn = true;
                    weekLabels.put(6, getString(R.string.saturday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    saturdayOn = false;
                    weekLabels.remove(6);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
            case R.id.day_saturday:
                if (isChecked) {
                    sundayOn = true;
                    weekLabels.put(7, getString(R.string.sunday));
                    updateRepeatDays();
                    updateCountdown();
                } else {
                    sundayOn = false;
                    weekLabels.remove(7);
                    updateRepeatDays();
                    updateCountdown();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Done stores the chosen time as the default before returning the alarm with RESULT_OK;
        // Close finishes without setting a result.
        switch (view.getId()) {
            case R.id.ic_done:
                saveDefaultTime();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("alarm_clock", alarmClock);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                closeWithTransition();
                break;
            case R.id.ic_close:
                closeWithTransition();
                break;
            case R.id.layout_nap:
                // Returns early when AlarmScheduler.isFastClick reports a rapid repeat tap, so one
                // tap opens only one editor screen.
                if (AlarmScheduler.isFastClick()) {
                    return;
                }
                Intent napIntent = new Intent(getActivity(), NapEditActivity.class);
                // The nap editor starts from the alarm's current interval and count; its answer
                // comes back in onActivityResult under request code 2.
                napIntent.putExtra("nap_interval", alarmClock.getNapInterval());
                napIntent.putExtra("nap_times", alarmClock.getNapTimes());
                startActivityForResult(napIntent, 2);
                break;
            case R.id.ring_name_layout:
                if (AlarmScheduler.isFastClick()) {
                    return;
                }
                // The preview is stopped first so it doesn't keep playing, at the changed volume,
                // while another screen is choosing the ring.
                stopRinging();
                Intent ringIntent = new Intent(getActivity(), RingSelectActivity.class);
                ringIntent.putExtra("ring_request_type", 0);
                startActivityForResult(ringIntent, 1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmClock = new AlarmClock();
        // A new alarm starts switched on; every other field is set later, when onCreateView runs
        // the setup methods.
        alarmClock.setOnOff(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bottomSheetLayout = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        // Binding must come first, because the setup methods below use the bound switches, slider
        // and start/stop icon.
        unbinder = ButterKnife.bind(this, bottomSheetLayout);
        // Read before the setup calls because they tint icons, the slider and the switches with
        // this color.
        themeColor = PrefsHelper.getInt("theme_color", getResources().getColor(R.color.color_theme_default));
        applyTheme(bottomSheetLayout);
        setupHeader(bottomSheetLayout);
        setupTimePicker(bottomSheetLayout);
        setupWeekToggles(bottomSheetLayout);
        setupLabelInput(bottomSheetLayout);
        setupRingSelection(bottomSheetLayout);
        // Fills the volume slider from the stored volume preference.
        setupVolumeSlider();
        setupSwitches(bottomSheetLayout);
        return bottomSheetLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the screen puts the music stream back to its volume from before the preview and
        // stops any preview still playing.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }

        if (alarmPlaying) {
            RingtonePlayer.getInstance(getActivity()).stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment also ends the preview, so the ring doesn't play on after the
        // screen is hidden.
        stopRinging();
    }

    @OnClick({R.id.layout_vibrate, R.id.iv_start_stop, R.id.layout_fade_alarm_volume})
    public void onViewClicked(View view) {
        // Tapping the vibrate or fade-volume row flips its switch, which fires that switch's
        // listener and so updates alarmClock. The start/stop icon toggles the preview and swaps
        // between the pause and play icons.
        switch (view.getId()) {
            case R.id.layout_fade_alarm_volume:
                // Tapping the whole row toggles the switch.
                this.mFadeAlarmVolumeSwitch.setChecked(!this.mFadeAlarmVolumeSwitch.isChecked());
                return;
            case R.id.iv_start_stop:
                if (!this.alarmPlaying) {
                    alarmPlaying = true;
                    // Playback starts before the icon changes; the icon then shows pause, meaning
                    // the next tap stops the preview.
                    playRingPreview();
                    Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_pause_black_48px);
                    drawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
                    this.mStartStopIv.setImageDrawable(drawable);
                    return;
                }
                alarmPlaying = false;
                Drawable playDrawable = this.getResources().getDrawable(R.mipmap.ic_play_arrow_black_48px);
                playDrawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
                this.mStartStopIv.setImageDrawable(playDrawable);

                RingtonePlayer.getInstance(this.getActivity()).stopPlayback();
                return;


            case R.id.layout_vibrate:
                this.mVibrateSwitch.setChecked(!this.mVibrateSwitch.isChecked());
                return;

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled ring or nap screen leaves the alarm unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 1 is the ring picker: name, URL and pager position are copied into the
            // alarm, and the name is shown. A missing pager position becomes 0.
            case 1:
                String ringName = data.getStringExtra("ring_name");
                String ringUrl = data.getStringExtra("ring_url");
                int pagerPosition = data.getIntExtra("ring_pager_position", 0);
                ringNameText.setText(ringName);
                alarmClock.setRingName(ringName);
                alarmClock.setRingUrl(ringUrl);
                alarmClock.setRingPager(pagerPosition);
                break;

            case 2:
                // Request code 2 is the nap editor; missing extras fall back to a 10 interval and
                // 3 times, the same defaults setupSwitches uses.
                int interval = data.getIntExtra("nap_interval", 10);
                int napTime = data.getIntExtra("nap_times", 3);
                alarmClock.setNapInterval(interval);
                alarmClock.setNapTimes(napTime);
                return;
        }
    }

    private void setupLabelInput(View view) {
        // label input of the alarm
        ((EditText) view.findViewById(2131362445)).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change copies the whole current text into the alarm's tag, so the tag
                // always matches the field, even when it is empty.
                alarmClock.setTag(s.toString());
            }
        });
    }

    private void setupRingSelection(View rootView) {
        // The stored ring name and URL become the new alarm's defaults.
        SharedPreferences prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        String ringName = prefs.getString("ring_name", getString(R.string.auto_ring));
        String ringUrl = prefs.getString("ring_url", "default_ring_url");
        alarmClock.setRingName(ringName);
        alarmClock.setRingUrl(ringUrl);
        ViewGroup ringNameLayout = rootView.findViewById(R.id.ring_name_layout);
        ringNameText = rootView.findViewById(R.id.ring_name);
        ringNameText.setText(ringName);
        ringNameLayout.setOnClickListener(this);
        Drawable playDrawable = getResources().getDrawable(R.mipmap.ic_play_arrow_black_48px);
        playDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        // Sets the start/stop icon to the theme-tinted play image, since no preview is playing
        // yet.
        mStartStopIv.setImageDrawable(playDrawable);
    }

    private void setupHeader(View rootView) {
        rootView.findViewById(R.id.ic_close).setOnClickListener(this);

        rootView.findViewById(R.id.ic_done).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tv_new_alarm)).setText(getString(R.string.tab_alarm_clock_new));
    }

    private void setupVolumeSlider() {
        SharedPreferences prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);

        int maxVolume = AlarmScheduler.getMaxVolume(getActivity());
        // The slider range is 0 up to the maximum reported by AlarmScheduler.getMaxVolume, and
        // that maximum is also the default when no volume is stored.
        mVolumnSk.setValueRange(0, maxVolume, false);

        int currentVolume = prefs.getInt("alarm_volume", maxVolume);

        // The value is set before the listener is attached; the alarm's volume is then set
        // directly on the last line.
        mVolumnSk.setValue(currentVolume, false);
        mVolumnSk.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                onVolumeChanged(view, fromUser, oldPos, newPos, oldValue, newValue);
            }
        });

        mVolumnSk.setPrimaryColor(themeColor);
        alarmClock.setVolume(currentVolume);
    }

    private void setupWeekToggles(View rootView) {
        // A new alarm starts as a one-time alarm with no weeks string, matching the case where
        // every day toggle is off.
        alarmClock.setRepeat(getString(R.string.once));
        alarmClock.setWeeks(null);
        repeatText = rootView.findViewById(R.id.repeat_detail);
        repeatBuilder = new StringBuilder();
        weekLabels = new TreeMap<>();
        ToggleButton monBtn = rootView.findViewById(R.id.day_monday);
        ToggleButton tueBtn = rootView.findViewById(R.id.day_tuesday);
        ToggleButton wedBtn = rootView.findViewById(R.id.day_wednesday);
        ToggleButton thuBtn = rootView.findViewById(R.id.day_thursday);
        ToggleButton fryBtn = rootView.findViewById(R.id.day_wednesday01);
        ToggleButton satBtn = rootView.findViewById(R.id.day_friday);
        ToggleButton sunBtn = rootView.findViewById(R.id.day_saturday);
        // All seven toggles share onCheckedChanged, which tells them apart by view id.
        monBtn.setOnCheckedChangeListener(this);
        tueBtn.setOnCheckedChangeListener(this);
        wedBtn.setOnCheckedChangeListener(this);
        thuBtn.setOnCheckedChangeListener(this);
        fryBtn.setOnCheckedChangeListener(this);
        satBtn.setOnCheckedChangeListener(this);
        sunBtn.setOnCheckedChangeListener(this);
    }

    private void setupTimePicker(View rootView) {
        countdownText = rootView.findViewById(R.id.alarm_countdown);
        countdownFormat = getResources().getString(R.string.alarm_countdown);
        TimePicker timePicker = rootView.findViewById(R.id.timePicker);
        boolean is24HoursMode = DateFormat.is24HourFormat(getActivity());
        Logger.debug("is 24 hr: ", Boolean.TRUE);
        timePicker.setIs24HourView(is24HoursMode);
        // Trace: at 14:59, the minute is 59, so the hour becomes 15 and the minute becomes 0,
        // giving 15:00; at 23:59 the hour wraps to 0 and the result is 00:00.
        Integer currentMinute = timePicker.getCurrentMinute();
        // The default time is one minute ahead of the picker's current time; at :59 the hour
        // moves on.
        if (currentMinute == 59) {
            timePicker.setCurrentHour((timePicker.getCurrentHour() + 1) % 24);
        }
        timePicker.setCurrentMinute((currentMinute + 1) % 60);
        // Reads back the adjusted time so the alarm and the first countdown match what the picker
        // shows.
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        alarmClock.setHour(hour);
        alarmClock.setMinute(minute);
        updateCountdown();
        // Each later change of the picker updates the alarm and refreshes the countdown.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                alarmClock.setHour(hourOfDay);
                alarmClock.setMinute(minute);
                updateCountdown();
            }
        });
    }

    private void setupSwitches(View rootView) {

        // Stored defaults: vibrate on, fade off, nap on with interval 10 and 3 times, weather
        // prompt off. They go into the alarm before the switches show them.
        boolean isVibrate = PrefsHelper.getBoolean("vibrate", true);
        alarmClock.setVibrate(isVibrate);

        boolean isVolumeIncrease = PrefsHelper.getBoolean("fade_alarm_volume", false);
        alarmClock.setFadeVolume(isVolumeIncrease);

        boolean isNap = PrefsHelper.getBoolean("nap", true);
        alarmClock.setNap(isNap);

        alarmClock.setNapInterval(PrefsHelper.getInt("nap_interval", 10));
        alarmClock.setNapTimes(PrefsHelper.getInt("nap_times", 3));

        alarmClock.setWeaPrompt(PrefsHelper.getBoolean("weather_prompt", false));

        // Each switch is checked before its listener is attached, so setting the starting state
        // doesn't call the handlers; later toggles copy the new state into alarmClock.
        mVibrateSwitch.setChecked(isVibrate);
        mVibrateSwitch.setOnCheckedChangeListener((view, isChecked) -> onVibrateChanged(view, isChecked));
        AlarmClockAdapter.tintSwitch(mVibrateSwitch, themeColor);


        mFadeAlarmVolumeSwitch.setChecked(isVolumeIncrease);
        mFadeAlarmVolumeSwitch.setOnCheckedChangeListener((view, isChecked) -> onFadeVolumeChanged(view, isChecked));
        AlarmClockAdapter.tintSwitch(mFadeAlarmVolumeSwitch, themeColor);


        mNapSwitch.setChecked(isNap);
        mNapSwitch.setOnCheckedChangeListener((view, isChecked) -> onNapChanged(view, isChecked));
        AlarmClockAdapter.tintSwitch(mNapSwitch, themeColor);

        mWeaPromptSwitch.setChecked(alarmClock.isWeaPrompt());
        mWeaPromptSwitch.setOnCheckedChangeListener((view, isChecked) -> alarmClock.setWeaPrompt(isChecked));
        AlarmClockAdapter.tintSwitch(mWeaPromptSwitch, themeColor);

        // The whole nap row opens the nap editor through onClick.
        ViewGroup napLayout = rootView.findViewById(R.id.layout_nap);
        napLayout.setOnClickListener(this);


    }

    private void onVibrateChanged(Switch switchButton, boolean isChecked) {
        alarmClock.setVibrate(isChecked);
    }

    private void onFadeVolumeChanged(Switch switchButton, boolean isChecked) {
        alarmClock.setFadeVolume(isChecked);
    }

    private void onNapChanged(Switch switchButton, boolean isChecked) {
        alarmClock.setNap(isChecked);
    }

    private void onVolumeChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        Logger.debug("oldValue: " + oldValue + " ,newValue: " + newValue);
        // The new value is always stored. The live stream volume changes only while a preview
        // plays, so the user hears the level being set.
        alarmClock.setVolume(newValue);
        if (alarmPlaying) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
        }
    }

    private void closeWithTransition() {
        getActivity().finish();
        // Replaces the default exit animation with a slide toward the bottom.
        getActivity().overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    private void playRingPreview() {
        // The audio manager and original stream volume are captured only on the first preview, so
        // originalVolume always holds the level from before any preview changed it.
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        if (alarmClock != null) {
            // Music stream volume is set to the alarm's slider volume before any playback starts.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
            Logger.debug("ringUrl: " + alarmClock.getRingUrl());
            // The ring URL selects the playback: "default_ring_url" or empty plays a random sound;
            // "voice_sound" plays a voice by ring name; a "raw_" prefix plays a bundled resource;
            // "no_ring_url" stops sound and vibrates only if vibrate is on; any other URL is
            // played as a file.
            if ("default_ring_url".equals(alarmClock.getRingUrl()) || TextUtils.isEmpty(alarmClock.getRingUrl())) {
                RingtonePlayer.playRandomSound(true, false);
            } else if ("voice_sound".equals(alarmClock.getRingUrl())) {
                RingtonePlayer.playVoiceD(alarmClock.getRingName(), true, false);
            } else if (!TextUtils.isEmpty(alarmClock.getRingUrl()) && alarmClock.getRingUrl().startsWith("raw_")) {
                if (alarmClock.isVibrate()) {
                    // The resource id is the text after the four-character "raw_" prefix, e.g.
                    // "raw_123" gives 123. Non-numeric text makes Integer.parseInt throw.
                    RingtonePlayer.getInstance(getActivity()).playResource(alarmClock.getRingName(), Integer.parseInt(alarmClock.getRingUrl().substring(4)), true, false);
                } else {
                    RingtonePlayer.getInstance(getActivity()).playResource(alarmClock.getRingName(), Integer.parseInt(alarmClock.getRingUrl().substring(4)), true, false);
                }
            } else if ("no_ring_url".equals(alarmClock.getRingUrl())) {
                if (alarmClock.isVibrate()) {
                    RingtonePlayer.getInstance(getActivity()).stopPlayback();
                    RingtonePlayer.getInstance(getActivity()).startVibration();
                } else {
                    RingtonePlayer.getInstance(getActivity()).stopPlayback();
                }
            } else if (alarmClock.isVibrate()) {
                RingtonePlayer.getInstance(getActivity()).playFile(alarmClock.getRingUrl(), true, false);
            } else {
                RingtonePlayer.getInstance(getActivity()).playFile(alarmClock.getRingUrl(), true, false);
            }

        } else {
            // Plays the bundled default_ring resource when there is no alarm object.
            RingtonePlayer.getInstance(getActivity()).playResource(null, R.raw.default_ring, true, false);
        }
    }

    private void saveDefaultTime() {
        SharedPreferences prefs = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The chosen hour and minute are written under default_alarm_hour and default_alarm_minute
        // with apply, which doesn't wait for the write to finish.
        editor.putInt("default_alarm_hour", alarmClock.getHour());
        editor.putInt("default_alarm_minute", alarmClock.getMinute());
        editor.apply();
    }

    private void applyTheme(View rootView) {
        AlarmScheduler.applyTheme(rootView.findViewById(R.id.root_layout), getActivity());
    }

    private void updateCountdown() {
        int hour = alarmClock.getHour();
        int minute = alarmClock.getMinute();
        String weeks = alarmClock.getWeeks();
        // Time left is the next ring time from AlarmScheduler.calculateNextTime, for this hour,
        // minute and weeks string, minus the current time.
        long alarmTime = AlarmScheduler.calculateNextTime(hour, minute, weeks, false);
        long curentTime = System.currentTimeMillis();
        long diff = alarmTime - curentTime;
        long minuteMs = 60000;
        long hourMs = 3600000;
        long dayMs = 86400000;
        // Adding one minute before the integer divisions counts a partly used minute as a whole
        // one. Trace: diff 9,000,000 ms (2 h 30 min) becomes 9,060,000, giving 0 days, 2 hours and
        // 1,860,000 / 60,000 = 31 minutes.
        long daysLeft = (diff + minuteMs) / dayMs;
        long hoursLeft = ((diff + minuteMs) - daysLeft * dayMs) / hourMs;
        long minutesLeft = (((diff + minuteMs) - daysLeft * dayMs) - hoursLeft * hourMs) / minuteMs;

        // The largest nonzero unit picks the format: days with hours and minutes, then hours with
        // minutes, then minutes only; when all three are zero, the day format is shown with 1, 0,
        // 0.
        if (daysLeft > 0) {
            countdownFormat = getString(R.string.alarm_countdown);
            countdownText.setText(String.format(countdownFormat, daysLeft, hoursLeft, minutesLeft));
        } else if (hoursLeft > 0) {
            countdownFormat = getResources().getString(R.string.alarm_countdown_hours);
            countdownText.setText(String.format(countdownFormat, hoursLeft, minutesLeft));
        } else if (minutesLeft != 0) {
            countdownFormat = getString(R.string.alarm_countdown_minutes);
            countdownText.setText(String.format(countdownFormat, minutesLeft));
        } else {
            countdownFormat = getString(R.string.alarm_countdown);
            countdownText.setText(String.format(countdownFormat, 1, 0, 0));
        }

    }

    /**
     * Named patterns are checked first, from all seven days down to none; any other mix falls to
     * the custom branch. Weeks strings number Sunday as 1, Monday as 2 and so on up to Saturday as
     * 7.
     */
    private void updateRepeatDays() {
        /**
         * Alarm will ring everyday
         */
        if (mondayOn & tuesdayOn & wednesdayOn & thursdayOn & fridayOn & saturdayOn & sundayOn) {
            repeatText.setText(getResources().getString(R.string.everyday));
            alarmClock.setRepeat(getString(R.string.everyday));
            alarmClock.setWeeks("2,3,4,5,6,7,1");
            /**
             * Alarm will ring on working days of the week
             */
        } else if (mondayOn & tuesdayOn & wednesdayOn & thursdayOn & fridayOn & !saturdayOn & !sundayOn) {
            repeatText.setText(getString(R.string.workday));
            alarmClock.setRepeat(getString(R.string.workday));
            alarmClock.setWeeks("2,3,4,5,6");
            /**
             * Alarm will ring on weekends
             */
        } else if (!mondayOn & !tuesdayOn & !wednesdayOn & !thursdayOn & !fridayOn & saturdayOn & sundayOn) {
            repeatText.setText(getString(R.string.weekends));
            alarmClock.setRepeat(getString(R.string.weekends));
            alarmClock.setWeeks("7,1");
            /**
             * Alarm will ring only once
             */
        } else if (!mondayOn & !tuesdayOn & !wednesdayOn & !thursdayOn & !fridayOn & !saturdayOn & !sundayOn) {
            repeatText.setText(getString(R.string.once));
            alarmClock.setRepeat(getResources().getString(R.string.once));
            alarmClock.setWeeks(null);
        } else {
            // Custom text is the "every" string followed by each label and the dot separator in
            // day order. One trailing character is then trimmed, when any text exists.
            repeatBuilder.setLength(0);
            repeatBuilder.append(getString(R.string.every));

            for (String weekLabel : weekLabels.values()) {
                repeatBuilder.append(weekLabel).append(getResources().getString(R.string.dot_with_space));
            }

            if (repeatBuilder.length() >= 1) {
                repeatBuilder.setLength(repeatBuilder.length() - 1);
            }

            repeatText.setText(repeatBuilder.toString());

            alarmClock.setRepeat(repeatBuilder.toString());

            // The builder is reused for the weeks string. Each selected day adds its number and a
            // comma, so Monday plus Wednesday give "2,4,", trailing comma included.
            repeatBuilder.setLength(0);

            if (mondayOn.booleanValue()) {
                repeatBuilder.append("2,");
            }
            if (tuesdayOn.booleanValue()) {
                repeatBuilder.append("3,");
            }
            if (wednesdayOn.booleanValue()) {
                repeatBuilder.append("4,");
            }
            if (thursdayOn.booleanValue()) {
                repeatBuilder.append("5,");
            }
            if (fridayOn.booleanValue()) {
                repeatBuilder.append("6,");
            }

            if (saturdayOn.booleanValue()) {
                repeatBuilder.append("7,");
            }

            if (sundayOn.booleanValue()) {
                repeatBuilder.append("1,");
            }
            alarmClock.setWeeks(repeatBuilder.toString());
        }
    }
}
