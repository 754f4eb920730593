/*
 * Looks up the alarm form's switches, volume slider and start/stop image in the inflated view and
 * assigns them to the fragment's fields. Clicks on three views all go to the fragment's single
 * onViewClicked. The three clicked views are held here so that unbind can detach their listeners.
 * unbind may be called once, and it leaves every bound field of the fragment null.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

public class AlarmClockNewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private AlarmClockNewFragment target;
    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View xml_butterknife_id;
    private View xml_butterknife_id1;
    private View xml_butterknife_id2;

    public AlarmClockNewFragment_ViewBinding(AlarmClockNewFragment target, View source) {
        this.target = target;

        target.mVibrateSwitch = Utils.findRequiredViewAsType(source, 2131362537, "field 'mVibrateSwitch'", Switch.class);
        target.mNapSwitch = Utils.findRequiredViewAsType(source, 2131362245, "field 'mNapSwitch'", Switch.class);
        target.mWeaPromptSwitch = Utils.findRequiredViewAsType(source, 2131362581, "field 'mWeaPromptSwitch'", Switch.class);
        target.mVolumnSk = Utils.findRequiredViewAsType(source, 2131362545, "field 'mVolumnSk'", Slider.class);
        // The start/stop view is both a field and a click target, so it is looked up once and then
        // cast.
        View view = Utils.findRequiredView(source, 2131362427, "field 'mStartStopIv' and method 'onViewClicked'");
        target.mStartStopIv = Utils.castView(view, 2131362427, "field 'mStartStopIv'", ImageView.class);
        xml_butterknife_id2 = view;
        // Every click handler forwards the clicked view, so onViewClicked has to tell the three
        // sources apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFadeAlarmVolumeSwitch = Utils.findRequiredViewAsType(source, 2131362087, "field 'mFadeAlarmVolumeSwitch'", Switch.class);
        // Views bound only for clicks are not stored on the fragment.
        view = Utils.findRequiredView(source, 2131362536, "method 'onViewClicked'");
        xml_butterknife_id = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362086, "method 'onViewClicked'");
        xml_butterknife_id1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AlarmClockNewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind throws.
        this.target = null;

        target.mVibrateSwitch = null;
        target.mNapSwitch = null;
        target.mWeaPromptSwitch = null;
        target.mVolumnSk = null;
        target.mStartStopIv = null;
        target.mFadeAlarmVolumeSwitch = null;

        // The anonymous listeners capture the fragment, so removing them drops those references to
        // it.
        xml_butterknife_id2.setOnClickListener(null);
        xml_butterknife_id2 = null;
        xml_butterknife_id.setOnClickListener(null);
        xml_butterknife_id = null;
        xml_butterknife_id1.setOnClickListener(null);
        xml_butterknife_id1 = null;
    }
}
