/*
 * Settings screen for alarm defaults, each stored in PrefsHelper under a fixed key: ring, volume,
 * vibrate, nap, notification, fade volume and a set of random sounds. Switches and the seek bar
 * are seeded from stored values and write back on change. The ring and nap choices return from
 * child activities through onActivityResult, matched by request codes 0 and 1. The random-sound
 * dialog previews a sound when an item is checked, stops when one is unchecked or the dialog
 * closes, and on confirm saves the chosen names and indices as JSON. The notification switch also
 * reschedules the next alarm or stops DaemonService.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.ToastUtils;

import app.data.AlarmRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.service.DaemonService;

import logging.Logger;

import com.google.gson.Gson;

public class AlarmDefaultsActivity extends BaseActivity {

    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.action_title)
    TextView mActionTitle;
    @BindView(R.id.ring_llyt)
    RelativeLayout mRingLlyt;
    @BindView(R.id.ring_describe_tv)
    TextView mRingDescribeTv;
    @BindView(R.id.volumn_sk)
    SeekBar mVolumnSk;
    @BindView(R.id.vibrate_switch)
    Switch mVibrateSwitch;
    @BindView(R.id.vibrate_group)
    RelativeLayout mVibrateGroup;
    @BindView(R.id.nap_switch)
    Switch mNapSwitch;
    @BindView(R.id.nap_group)
    RelativeLayout mNapGroup;
    @BindView(R.id.show_notification_switch)
    Switch mShowNotificationSwitch;
    @BindView(R.id.show_notification)
    RelativeLayout mShowNotification;
    @BindView(R.id.show_notification_dv)
    View mShowNotificationDv;
    @BindView(R.id.random_sound_group)
    RelativeLayout mRandomSoundGroup;
    @BindView(R.id.personality_describe_tv)
    TextView mPersonalityDescribeTv;
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.fade_alarm_volume_switch)
    Switch mFadeAlarmVolumeSwitch;
    // Selection the random-sound dialog showed before its latest toggle.
    private Integer[] shownSoundIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defaults);
        // Binding must come before the lines below, because they use the bound views.
        ButterKnife.bind(this);
        AlarmScheduler.applyTheme(mBackground, this);
        mActionBack.setOnClickListener(this::onBackClicked);
        showRingName();
        initSwitches();
        initVolumeSeekBar();
        // these manufacturers do not get the notification setting
        String manufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER is compared case-sensitively against three exact strings; on a match,
        // both the notification row and its divider are hidden.
        if ("Alco".equals(manufacturer) ||
                "motorola".equals(manufacturer) ||
                "LGE".equals(manufacturer)) {
            mShowNotification.setVisibility(View.GONE);
            mShowNotificationDv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each raw ring name to the entry at the same index in ring_ui_names. The first match
     * wins, and a name with no match passes through unchanged. Example: rawArr ["a","x"] with raw
     * names ["a"] and UI names ["A"] gives ["A","x"]. Each matched index must also exist in
     * ring_ui_names.
     */
    private String[] translateRingNames(String[] rawArr) {

        String[] rawNames = getResources().getStringArray(R.array.ring_raw_names);
        String[] uiNames = getResources().getStringArray(R.array.ring_ui_names);
        String[] result = new String[rawArr.length];

        for (int i = 0; i < rawArr.length; i++) {
            String ringName = rawArr[i];
            for (int j = 0; j < rawNames.length; j++) {
                if (ringName.equals(rawNames[j])) {
                    ringName = uiNames[j];
                    break;
                }
            }
            result[i] = ringName;
        }
        return result;
    }

    /**
     * Request code 0 is routed to case 0 of onActivityResult.
     */
    private void openRingSelect() {
        Intent intent = new Intent(this, RingSelectActivity.class);
        intent.putExtra("ring_request_type", 0);
        startActivityForResult(intent, 0);
    }

    private void openNapSettings() {
        Intent intent = new Intent(this, NapEditActivity.class);
        // Sends the stored nap settings, defaulting to 10 and 3. These are the same defaults
        // onActivityResult uses when reading the reply under request code 1.
        int napInterval = PrefsHelper.getInt(
                "nap_interval", 10);
        int napTimes = PrefsHelper.getInt(
                "nap_times", 3);
        intent.putExtra("nap_interval", napInterval);
        intent.putExtra("nap_times", napTimes);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the stored values untouched; an OK result is read
        // without a null check, so it must carry an intent.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                // fetch result from RingSelectActivity
                String ringName = data.getStringExtra("ring_name");
                String ringUrl = data.getStringExtra("ring_url");
                // Saved and shown at once; showRingName reads the same ring_name key on the next
                // start.
                PrefsHelper.putString("ring_name", ringName);
                PrefsHelper.putString("ring_url", ringUrl);
                mRingDescribeTv.setText(ringName);
                break;

            case 1:
                // Extras missing from the reply fall back to 10 and 3 before being stored.
                int napInterval = data.getIntExtra("nap_interval", 10);
                int napTimes = data.getIntExtra("nap_times", 3);
                PrefsHelper.putInt("nap_interval", napInterval);
                PrefsHelper.putInt("nap_times", napTimes);
                break;
        }
    }

    private void showRingName() {
        // Shows the loudman string until a ring has been saved.
        String ringName = PrefsHelper.getString("ring_name",
                getString(R.string.loudman));
        mRingDescribeTv.setText(ringName);
    }

    /**
     * Each switch is set from its stored value before its listener is attached, so the initial
     * setChecked writes nothing back.
     */
    private void initSwitches() {
        // vibrate switch
        mVibrateSwitch.setChecked(
                PrefsHelper.getBoolean("vibrate", true));
        mVibrateSwitch.setOnCheckedChangeListener(AlarmDefaultsActivity::saveVibrate);

        // nap switch
        mNapSwitch.setChecked(PrefsHelper.getBoolean("nap", true));
        mNapSwitch.setOnCheckedChangeListener(AlarmDefaultsActivity::saveNap);

        // show notification switch
        mShowNotificationSwitch.setChecked(PrefsHelper.getBoolean("show_notification", true));
        mShowNotificationSwitch.setOnCheckedChangeListener(this::onNotificationChanged);

        // fade alarm volume switch
        mFadeAlarmVolumeSwitch.setChecked(PrefsHelper.getBoolean("fade_alarm_volume", false));
        mFadeAlarmVolumeSwitch.setOnCheckedChangeListener(AlarmDefaultsActivity::saveFadeVolume);
    }

    /**
     * The bar's range is 0 to the maximum alarm volume, and it starts at that maximum when nothing
     * is stored.
     */
    private void initVolumeSeekBar() {
        int maxAlarmVolume = AlarmScheduler.getMaxVolume(this);
        mVolumnSk.setMax(maxAlarmVolume);
        int alarmVolume = PrefsHelper.getInt("alarm_volume", maxAlarmVolume);
        mVolumnSk.setProgress(alarmVolume);
        mVolumnSk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // Saving only when the finger lifts writes one value per drag instead of one per
            // progress change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                PrefsHelper.putInt("alarm_volume", progress);
            }
        });
    }

    private static void saveVibrate(CompoundButton v, boolean isChecked) {
        PrefsHelper.putBoolean("vibrate", isChecked);
    }

    private static void saveNap(CompoundButton v, boolean isChecked) {
        PrefsHelper.putBoolean("nap", isChecked);
    }

    private void onNotificationChanged(CompoundButton v, boolean isChecked) {
        PrefsHelper.putBoolean("show_notification", isChecked);

        // Checking reschedules the next alarm from all stored alarms. Unchecking sends
        // DaemonService an extra_stop flag; a failure to start the service is printed and the
        // preference stays saved.
        if (isChecked) {
            AlarmScheduler.updateNextAlarm(this, AlarmRepository.getInstance().loadAll());
        } else {
            try {
                Intent intent = new Intent(this, DaemonService.class);
                intent.putExtra("extra_stop", true);
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveFadeVolume(CompoundButton v, boolean isChecked) {
        PrefsHelper.putBoolean("fade_alarm_volume", isChecked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Plays the ring at {@code which} while it is checked, stops playback otherwise.
     *
     * @param ringNames    ring raw names
     * @param dialog       ring select dialog
     * @param which        index selected
     * @param checked      whether the item is checked
     * @param selectedRing ring ui name selected
     */
    private static void onRingItemSelected(String[] ringNames, MaterialDialog dialog, View v,
                                           int which, boolean checked, CharSequence selectedRing) {
        Logger.debug("which: " + which);
        // Plays a preview while an item is checked and stops it otherwise. which indexes ringNames,
        // which holds the same names the dialog items were built from.
        if (checked) {
            // Searches R.raw fields by reflection for one named like the raw ring name and reads
            // its resource id. If no field matches, or reading fails, the flower sound plays
            // instead.
            Field[] fields = R.raw.class.getDeclaredFields();
            int soundResId = R.raw.flower;
            // reflection to get resId
            for (Field field : fields) {
                if (ringNames[which].equals(field.getName())) {
                    try {
                        soundResId = field.getInt(R.raw.class);
                    } catch (IllegalAccessException e) {
                        Logger.error(e.toString());
                    }
                    break;
                }
            }
            RingtonePlayer.getInstance(App.getContext()).playResource(
                    null, soundResId, false, false);
        } else {
            RingtonePlayer.getInstance(App.getContext()).stopPlayback();
        }
    }

    /**
     * Runs on confirm. An empty choice is refused with a toast and stores nothing (false). On
     * success the raw names of the chosen sounds and their indices are stored as JSON, and the
     * preview stops.
     */
    private boolean onRandomSoundsSelected(String[] sounds, Integer[] selectedIndices) {
        boolean result;
        Logger.debug(selectedIndices);
        if (selectedIndices.length < 1) {
            ToastUtils.show(getString(R.string.please_select_at_least_one_ring));
            result = false;
        } else {
            String[] chosen = new String[selectedIndices.length];
            // Maps dialog indices back to raw names. Example: sounds ["a","b","c"] with indices
            // [0,2] stores random_sound as ["a","c"] and random_sound_index as [0,2].
            for (int i = 0; i < selectedIndices.length; i++) chosen[i] = sounds[selectedIndices[i]];
            String randomSound = new Gson().toJson(chosen);
            Logger.debug("select random sounds: " + randomSound);
            PrefsHelper.putString("random_sound", randomSound);
            PrefsHelper.putString("random_sound_index", new Gson().toJson(selectedIndices));
            RingtonePlayer.getInstance(App.getContext()).stopPlayback();
            result = true;
        }
        return result;
    }

    /**
     * The multi-choice callback runs on every toggle, so the one index added to or dropped from
     * shownSoundIndex is the item just checked or unchecked.
     */
    private boolean onRandomSoundToggled(String[] sounds, MaterialDialog dialog, Integer[] which) {
        // before is a snapshot of the previous selection, taken before shownSoundIndex is
        // overwritten with the new one.
        java.util.List<Integer> before = java.util.Arrays.asList(shownSoundIndex);
        shownSoundIndex = which;
        // The first index present now but absent before is the item just checked, so its sound
        // previews. Example: before [0,1], now [0,1,3] plays index 3.
        for (Integer i : which) {
            if (!before.contains(i)) {
                onRingItemSelected(sounds, dialog, null, i, true, null);
                return true;
            }
        }
        // No index was added, so an item was unchecked and playback stops; index 0 is passed but
        // unused because checked is false.
        onRingItemSelected(sounds, dialog, null, 0, false, null);
        // Returning true lets the dialog accept the toggle.
        return true;
    }

    private static void onRandomDialogDismissed(DialogInterface dialog) {
        RingtonePlayer.getInstance(App.getContext()).stopPlayback();
    }

    private void showRandomSoundDialog() {
        // The dialog lists raw names translated to UI names, and indices refer to positions in
        // this raw array.
        String[] sounds = getResources().getStringArray(R.array.ring_raw_names);
        String randomSoundIndexString = PrefsHelper.getString(
                "random_sound_index", null);
        // Gson returns null for a null string, so with nothing stored, every sound starts
        // selected. Example: five sounds preselect [0,1,2,3,4].
        Integer[] randomSoundIndex = new Gson().fromJson(randomSoundIndexString,
                Integer[].class);
        if (randomSoundIndex == null || randomSoundIndex.length <= 0) {
            randomSoundIndex = new Integer[sounds.length];
            for (int i = 0; i < sounds.length; i++) {
                randomSoundIndex[i] = i;
            }
        }

        String[] ringUiNames = translateRingNames(sounds);
        // Seeds the toggle diff with the preselection, so the first toggle is compared against
        // what the dialog shows.
        shownSoundIndex = randomSoundIndex;

        // alwaysCallMultiChoiceCallback makes the multi-choice callback fire on every toggle
        // rather than only on confirm, which onRandomSoundToggled depends on. onPositive reads the
        // final selection from the dialog, and the dismiss listener stops any preview after either
        // confirm or cancel.
        new MaterialDialog.Builder(this)
                .title(R.string.loudman)
                .items(ringUiNames)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(
                        randomSoundIndex,
                        (dialog, which, text) ->
                                this.onRandomSoundToggled(sounds, dialog, which)
                )
                .onPositive((dialog, action) -> this.onRandomSoundsSelected(sounds, dialog.getSelectedIndices()))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .dismissListener((dialog) ->
                        onRandomDialogDismissed(dialog)
                )
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the label picks up a value changed in PersonalityActivity. It
        // shows "None" when nothing is stored.
        String personalityRing = PrefsHelper.getString("personality_ring", "None");
        mPersonalityDescribeTv.setText(personalityRing);
    }

    @OnClick({R.id.ring_llyt, R.id.vibrate_group, R.id.nap_group, R.id.random_sound_group,
            R.id.personality_group, R.id.show_notification, R.id.fade_alarm})
    public void onViewClicked(View view) {
        // The vibrate, notification and fade rows flip their switch, which fires that switch's
        // listener and saves. The nap row opens the nap settings instead of flipping the nap
        // switch.
        switch (view.getId()) {
            case R.id.ring_llyt:
                openRingSelect();
                break;
            case R.id.vibrate_group:
                mVibrateSwitch.setChecked(!mVibrateSwitch.isChecked());
                break;
            case R.id.nap_group:
                openNapSettings();
                break;
            case R.id.random_sound_group:
                showRandomSoundDialog();
                break;
            case R.id.personality_group:
                startActivity(new Intent(this, PersonalityActivity.class));
                break;
            case R.id.show_notification:
                mShowNotificationSwitch.setChecked(!mShowNotificationSwitch.isChecked());
                break;
            case R.id.fade_alarm:
                mFadeAlarmVolumeSwitch.setChecked(!mFadeAlarmVolumeSwitch.isChecked());
                break;
        }
    }
}
