/*
 * Shows the snooze settings as a full-width dialog with two number pickers. The pickers start from
 * the caller's extras, or 10 minutes and 3 snoozes when the extras are absent. Tapping OK returns
 * both values as RESULT_OK and closes the dialog. Leaving any other way calls no setResult, so the
 * caller gets RESULT_CANCELED and no data.
 */
package me.alvanor.loudalarmclock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import app.media.AlarmScheduler;

import me.alvanor.loudalarmclock.R;

/**
 * Dialog that edits the snooze interval (minutes) and the number of snoozes given as the
 * "nap_interval" and "nap_times" extras, and returns them under the same keys.
 */
public class NapEditActivity extends BaseActivitySimple implements View.OnClickListener {
    private NumberPicker intervalPicker;
    private NumberPicker timesPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nap_edit);
        // Full width with wrap-content height makes the window only as tall as the pickers and the
        // OK button.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AlarmScheduler.applyTheme(findViewById(R.id.nap_edit_header), this);

        intervalPicker = findViewById(R.id.nap_interval_picker);
        // The range is set before the value because the picker limits setValue to the range it has
        // at that moment.
        intervalPicker.setMinValue(1);
        intervalPicker.setMaxValue(60);
        intervalPicker.setValue(getIntent().getIntExtra("nap_interval", 10));

        timesPicker = findViewById(R.id.nap_times_picker);
        timesPicker.setMinValue(1);
        timesPicker.setMaxValue(10);
        timesPicker.setValue(getIntent().getIntExtra("nap_times", 3));

        findViewById(R.id.nap_edit_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent carries only the two picked values, under the same keys the caller passed
        // in.
        Intent data = new Intent();
        data.putExtra("nap_interval", intervalPicker.getValue());
        data.putExtra("nap_times", timesPicker.getValue());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
