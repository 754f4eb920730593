/*
 * Shows an explanation overlay that closes on back or on any touch not handled by a child view.
 * Before finishing with a fade-out, it posts ShakeExplainCloseEvent on the shared bus. A checkbox
 * writes the shake_retrieve_ac flag to a private preferences file.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.media.EventBusHolder;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.Event.ShakeExplainCloseEvent;

public class ShakeExplainActivity extends BaseActivitySimple {

    private void setupCheckbox() {
        CheckBox cb = findViewById(R.id.cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mapping is inverted: checking the box stores false and unchecking stores
                // true.
                SharedPreferences preferences = getSharedPreferences("extra_weac_shared_preferences_file", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                if (isChecked) {
                    editor.putBoolean("shake_retrieve_ac", false);
                } else {
                    editor.putBoolean("shake_retrieve_ac", true);
                }
                // apply commits in memory at once and writes to disk in the background.
                editor.apply();
            }
        });
    }

    /**
     * The event is posted before finish. The transition override follows finish so it replaces the
     * default exit animation with the fade.
     */
    private void closeWithAnimation() {
        EventBusHolder.getInstance().post(new ShakeExplainCloseEvent());
        finish();
        overridePendingTransition(0, R.anim.activity_fade_close);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_explain);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setupCheckbox();
    }

    /**
     * Runs only for touches that no child view, such as the checkbox, consumed. The screen closes,
     * and super's result is still returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        closeWithAnimation();
        return super.onTouchEvent(event);
    }
}
