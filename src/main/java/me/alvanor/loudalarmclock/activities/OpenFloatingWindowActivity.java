/*
 * Shows a prompt asking the user to grant the draw-over-other-apps permission and tracks in
 * preferences how often it was dismissed. Dismissing by background tap or back clears
 * prompt_open_floating_window and increments prompt_open_floating_window_times. From the second
 * dismissal on, later openings also show a checkbox that stores never_prompt_open_floating_window.
 * The fix button opens the overlay settings screen and closes the prompt without counting a
 * dismissal.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.media.PrefsHelper;
import app.media.ToastUtils;

import com.rey.material.widget.CheckBox;

import me.alvanor.loudalarmclock.R;

public class OpenFloatingWindowActivity extends BaseActivitySimple {

    // Click is consumed without any action.
    private static void onIgnoreClick(View v) {
    }

    /**
     * Stores the checkbox state as is, so unchecking writes false rather than removing the key.
     */
    private static void onNeverPromptChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.putBoolean("never_prompt_open_floating_window", isChecked);
    }

    private void onDismissClick(View v) {
        recordPromptDismissal();
        finish();
    }

    /**
     * Shared by the background tap and the back button, so both ways of closing count the same.
     * Example: counter 0 becomes 1 on the first dismissal and 2 on the second, so the third
     * opening shows the checkbox.
     */
    private void recordPromptDismissal() {
        PrefsHelper.putBoolean("prompt_open_floating_window", false);
        int times = PrefsHelper.getInt("prompt_open_floating_window_times", 0);
        PrefsHelper.putInt("prompt_open_floating_window_times", times + 1);
    }

    @Override
    public void onBackPressed() {
        // Recorded before super, because super finishes the activity.
        recordPromptDismissal();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_floating_window);

        Intent intent = getIntent();
        // Only when the caller passes true is the default title text replaced.
        boolean changeTitle = intent.getBooleanExtra("extra_change_title", false);
        if (changeTitle) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(R.string.extra_open_without_floating);
        }

        // Lets the translucent layout draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        findViewById(R.id.btn_fix_now).setOnClickListener(this::requestOverlayPermission);
        int times = PrefsHelper.getInt("prompt_open_floating_window_times", 0);
        // The counter is read once here, so a dismissal in this session only affects later
        // openings.
        if (times >= 2) {
            findViewById(R.id.checkbox_container).setVisibility(View.VISIBLE);
            CheckBox neverPrompt = findViewById(R.id.no_tip_cb);
            neverPrompt.setOnCheckedChangeListener(OpenFloatingWindowActivity::onNeverPromptChanged);
        }
        // Registering a listener makes the view clickable, so it takes its own taps.
        findViewById(R.id.btn_enhancement).setOnClickListener(OpenFloatingWindowActivity::onIgnoreClick);
        findViewById(R.id.background).setOnClickListener(this::onDismissClick);
    }

    /**
     * Opens the overlay permission screen for this app, then closes this prompt.
     */
    private void requestOverlayPermission(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the settings screen, such as no activity handling the action,
            // falls back to a toast, and the prompt still closes below.
            ToastUtils.show(getString(R.string.notification_open_floating_permission_request));
        }
        finish();
    }

}
