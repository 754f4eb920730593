/*
 * Binds the activity's views from a root view and wires their clicks, then undoes all of it in
 * unbind. The constructor looks up each view by id under source, casts it to its widget type and
 * stores it in a field of the activity. Seven clickable groups also get a debouncing click
 * listener that forwards to target.onViewClicked, and each is kept in a field here. unbind nulls
 * the activity fields, detaches those listeners and clears the target, so it may run only once per
 * instance.
 */
package me.alvanor.loudalarmclock.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.alvanor.loudalarmclock.R;

public class AlarmDefaultsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set by the constructor and nulled by unbind, where null
     * marks the bindings as already cleared.
     */
    private AlarmDefaultsActivity target;
    /**
     * Clickable views kept here only so unbind can detach their listeners; two of them have no
     * matching field on the activity.
     */
    private View ringGroupView;
    private View vibrateGroupView;
    private View napGroupView;
    private View randomSoundGroupView;
    private View showNotificationView;
    private View personalityGroupView;
    private View fadeAlarmVolumeGroupView;

    public AlarmDefaultsActivity_ViewBinding(final AlarmDefaultsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds the view by id under source and casts it; the quoted
        // description names the field in the exception thrown if the view is missing or of another
        // type.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
        target.mActionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'mActionBack'", ImageView.class);
        target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", TextView.class);
        // Clickable groups are found once as a plain View, then cast for the field, so one lookup
        // serves both the activity field and the listener.
        view = Utils.findRequiredView(source, R.id.ring_llyt, "field 'mRingLlyt' and method 'onViewClicked'");
        target.mRingLlyt = Utils.castView(view, R.id.ring_llyt, "field 'mRingLlyt'", RelativeLayout.class);
        ringGroupView = view;
        // A debouncing listener drops repeat clicks that arrive before the previous one is
        // handled. All seven listeners call the same onViewClicked, so the activity must tell the
        // groups apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mVolumnSk = Utils.findRequiredViewAsType(source, R.id.volumn_sk, "field 'mVolumnSk'", SeekBar.class);
        target.mVibrateSwitch = Utils.findRequiredViewAsType(source, R.id.vibrate_switch, "field 'mVibrateSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.vibrate_group, "field 'mVibrateGroup' and method 'onViewClicked'");
        target.mVibrateGroup = Utils.castView(view, R.id.vibrate_group, "field 'mVibrateGroup'", RelativeLayout.class);
        vibrateGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mNapSwitch = Utils.findRequiredViewAsType(source, R.id.nap_switch, "field 'mNapSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.nap_group, "field 'mNapGroup' and method 'onViewClicked'");
        target.mNapGroup = Utils.castView(view, R.id.nap_group, "field 'mNapGroup'", RelativeLayout.class);
        napGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.random_sound_group, "field 'mRandomSoundGroup' and method 'onViewClicked'");
        target.mRandomSoundGroup = Utils.castView(view, R.id.random_sound_group, "field 'mRandomSoundGroup'", RelativeLayout.class);
        randomSoundGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mRingDescribeTv = Utils.findRequiredViewAsType(source, R.id.ring_describe_tv, "field 'mRingDescribeTv'", TextView.class);
        target.mPersonalityDescribeTv = Utils.findRequiredViewAsType(source, R.id.personality_describe_tv, "field 'mPersonalityDescribeTv'", TextView.class);
        target.mShowNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.show_notification_switch, "field 'mShowNotificationSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.show_notification, "field 'mShowNotification' and method 'onViewClicked'");
        target.mShowNotification = Utils.castView(view, R.id.show_notification, "field 'mShowNotification'", RelativeLayout.class);
        showNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Kept as a plain View, with no cast to a widget type.
        target.mShowNotificationDv = Utils.findRequiredView(source, R.id.show_notification_dv, "field 'mShowNotificationDv'");
        target.mFadeAlarmVolumeSwitch = Utils.findRequiredViewAsType(source, R.id.fade_alarm_volume_switch, "field 'mFadeAlarmVolumeSwitch'", Switch.class);
        // personality_group and fade_alarm are bound only for their clicks; the activity has no
        // field for them, so only the fields here keep them for unbind.
        view = Utils.findRequiredView(source, R.id.personality_group, "method 'onViewClicked'");
        personalityGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fade_alarm, "method 'onViewClicked'");
        fadeAlarmVolumeGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local and nulls the field before clearing anything, so a second
        // unbind call throws instead of touching views again.
        AlarmDefaultsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops every view reference the constructor gave the activity, so the activity no longer
        // holds its views after unbinding.
        target.mBackground = null;
        target.mActionBack = null;
        target.mActionTitle = null;
        target.mRingLlyt = null;
        target.mVolumnSk = null;
        target.mVibrateSwitch = null;
        target.mVibrateGroup = null;
        target.mNapSwitch = null;
        target.mNapGroup = null;
        target.mRandomSoundGroup = null;
        target.mRingDescribeTv = null;
        target.mPersonalityDescribeTv = null;
        target.mShowNotificationSwitch = null;
        target.mShowNotification = null;
        target.mShowNotificationDv = null;
        target.mFadeAlarmVolumeSwitch = null;

        // Listener removal uses this class's own fields, because the activity fields were just
        // nulled and two of these views never had one.
        ringGroupView.setOnClickListener(null);
        ringGroupView = null;
        vibrateGroupView.setOnClickListener(null);
        vibrateGroupView = null;
        napGroupView.setOnClickListener(null);
        napGroupView = null;
        randomSoundGroupView.setOnClickListener(null);
        randomSoundGroupView = null;
        showNotificationView.setOnClickListener(null);
        showNotificationView = null;
        personalityGroupView.setOnClickListener(null);
        personalityGroupView = null;
        fadeAlarmVolumeGroupView.setOnClickListener(null);
        fadeAlarmVolumeGroupView = null;
    }
}
