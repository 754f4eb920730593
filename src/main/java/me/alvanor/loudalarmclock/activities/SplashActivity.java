/*
 * Launch screen that schedules alarms, records usage counters for the rating prompt and applies
 * the saved theme colour. It then shows the version while scaling the icon for 3000 ms. When the
 * animation reaches its end value it opens MainActivity and finishes. A launcher relaunch into an
 * existing task closes immediately instead.
 */
package me.alvanor.loudalarmclock.activities;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.media.AlarmScheduler;
import app.media.PrefsHelper;

import com.afollestad.aesthetic.Aesthetic;

import me.alvanor.loudalarmclock.R;

public class SplashActivity extends BaseActivity {

    private void setupSplash() {
        showAppVersion();
        startScaleAnimation();
    }

    /**
     * Finishing here removes the splash from the back stack, so back from MainActivity does not
     * return to it.
     */
    private void goToMain() {
        AlarmScheduler.launch(this, MainActivity.class);
        overridePendingTransition(0, android.R.anim.fade_out);
        finish();
    }

    /**
     * Stops counting once the rating dialog has appeared. The start time is written only while it
     * is still 0, so it keeps the first launch. Example: first launch sets app_start_time and
     * moves app_used_times from 0 to 1.
     */
    private void recordAppStart() {
        boolean alreadyPrompted = PrefsHelper.getBoolean("give_reputation_dialog_appeared", false);
        if (alreadyPrompted) return;
        long startAt = PrefsHelper.getLong("app_start_time", 0L);
        if (0L == startAt) {
            PrefsHelper.putLong("app_start_time", System.currentTimeMillis());
        }
        int times = PrefsHelper.getInt("app_used_times", 0);
        PrefsHelper.putInt("app_used_times", times + 1);
    }

    private void showAppVersion() {
        TextView version = findViewById(R.id.app_version);
        version.setText(getString(R.string.version_name, AlarmScheduler.getAppVersion(this)));
    }

    /**
     * Animates the scale from 1 to 1.2. The frame carrying exactly the end value 1.2f triggers
     * navigation instead of scaling, so that is the only frame that calls goToMain.
     */
    private void startScaleAnimation() {
        final View icon = findViewById(R.id.icon);
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 1f, 1.2f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float currentValue = (Float) animation.getAnimatedValue();
                if (currentValue != 1.2f) {
                    icon.setScaleX(currentValue);
                    icon.setScaleY(currentValue);
                } else {
                    goToMain();
                }
            }
        });
        animator.start();
    }

    /**
     * Back is swallowed, so the splash cannot be left before the animation navigates.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close when relaunched from the launcher while a task already exists.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                // Returning here skips the layout, alarm scheduling and the usage counters for
                // this redundant instance.
                finish();
                return;
            }
        }

        overridePendingTransition(R.anim.activity_fade_open, 0);
        setContentView(R.layout.activity_splash);
        // Runs on every normal splash start, before the animation begins.
        AlarmScheduler.scheduleAlarms(this);
        setupSplash();
        recordAppStart();

        // Apply the saved theme color.
        final int prefsPrimaryColor = PrefsHelper.getInt("theme_color", getResources().getColor(R.color.teal_default_primary));
        Aesthetic.get()
                .colorPrimary(prefsPrimaryColor)
                .colorAccent(prefsPrimaryColor)
                .colorStatusBarAuto()
                .apply();
    }

}
