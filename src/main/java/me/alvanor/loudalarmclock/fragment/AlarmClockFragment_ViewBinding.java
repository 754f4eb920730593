/*
 * Connects AlarmClockFragment to its inflated layout. The constructor finds the create-new button,
 * the test-alarm image and the next-alarm text in the root view and stores them in the fragment's
 * fields. It also sends button clicks to onViewClicked through a debouncing listener. unbind
 * reverses all of this and may run only once per binding.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.alvanor.loudalarmclock.R;

public class AlarmClockFragment_ViewBinding implements Unbinder {
    private AlarmClockFragment target;
    /**
     * Kept so unbind can still detach the click listener after the fragment's own field has been
     * cleared.
     */
    private View createNewAlarmBtnView;

    public AlarmClockFragment_ViewBinding(AlarmClockFragment source, View root) {
        this.target = source;
        View view = Utils.findRequiredView(root, R.id.create_new_alarm_btn, "field 'mCreateNewAlarmBtn' and method 'onViewClicked'");
        source.mCreateNewAlarmBtn = Utils.castView(view, R.id.create_new_alarm_btn, "field 'mCreateNewAlarmBtn'", FloatingActionButton.class);
        this.createNewAlarmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                source.onViewClicked();
            }
        });
        source.mActionTestAlarm = Utils.findRequiredViewAsType(root, R.id.action_test_alarm, "field 'mActionTestAlarm'", ImageView.class);
        source.mNextAlarmMsgTv = Utils.findRequiredViewAsType(root, R.id.next_alarm_msg_tv, "field 'mNextAlarmMsgTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AlarmClockFragment source = target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // unnoticed.
        if (source == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        source.mCreateNewAlarmBtn = null;
        source.mActionTestAlarm = null;
        source.mNextAlarmMsgTv = null;
        createNewAlarmBtnView.setOnClickListener(null);
        createNewAlarmBtnView = null;
    }
}
