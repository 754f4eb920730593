/*
 * Full-screen timer alert that wakes the device over the lock screen and keeps ringing until the
 * stop button is pressed. onCreate picks one of two modes. On Android Q and later, unless the
 * intent carries extra_open_alarm, the activity plays nothing itself. It takes the volume to
 * restore from extra_current_volume and starts TimerOntimeService with extra_stop. Otherwise it
 * forces the music volume, plays the chosen ring and posts a TimerOnTimeEvent. Stopping by the
 * button, or finishing in any other way, ends playback and restores savedVolume.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.Event.TimerOnTimeEvent;
import me.alvanor.loudalarmclock.service.TimerOntimeService;

import logging.Logger;

public class TimerOnTimeActivity extends BaseActivitySimple implements View.OnClickListener
{
    /**
     * True when the activity leaves ringing to the service; this is decided once in onCreate.
     */
    private boolean serviceMode;
    private AudioManager audioManager;
    /**
     * Music stream level to put back when the ring ends. It comes from the live volume, the intent
     * in service mode, or the saved state after recreation.
     */
    private int savedVolume;

    private void bindStopButton() {
        findViewById(R.id.button_stop_timer).setOnClickListener(this);
    }

    private void startRingtone() {
        // Reads the current level before forcing the music stream to 6 with no UI flags, so
        // onClick and onDestroy can restore it.
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        playTimerRing(this);
    }

    /**
     * Plays the ring chosen for the timer; TimerOntimeService plays it this way too.
     */
    public static void playTimerRing(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        // A missing preference falls into the default_ring_url branch, which plays a random sound.
        String ringUrl = prefs.getString("ring_url_timer", "default_ring_url");
        String ringName = prefs.getString("ring_name_timer", "");
        Logger.debug("ringUrl: " + ringUrl);
        // For example, "raw_42" plays resource id 42, parsed from the text after the
        // four-character prefix.
        if (ringUrl.startsWith("raw_")) {
            RingtonePlayer.getInstance(context).playResource(ringName, Integer.parseInt(ringUrl.substring(4)), true, false);
        } else if ("voice_sound".equals(ringUrl)) {
            RingtonePlayer.playVoiceD(ringName, true, false);
        } else if (ringUrl.equals("no_ring_url")) {
            // no_ring_url means silence, so any current playback is stopped and nothing is
            // started.
            RingtonePlayer.getInstance(context).stopPlayback();
        } else if (ringUrl.equals("default_ring_url")) {
            RingtonePlayer.playRandomSound(true, false);
        } else {
            // Any other value is passed to playFile unchanged.
            RingtonePlayer.getInstance(context).playFile(ringUrl, true, false);
        }
    }

    /**
     * Left empty so the back key does nothing while the timer rings.
     */
    @Override
    public void onBackPressed() {
    }

    public void onClick(View v) {
        RingtonePlayer.getInstance(this).stopPlayback();
        // audioManager is set in both onCreate branches, so it is present here in either mode.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        finish();
        // 0 gives no enter animation, and this screen leaves with the disappear animation.
        overridePendingTransition(0, R.anim.disappear);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_timer_ontime_fullscreen2);
        // translucent status bar; show over the lock screen, dismiss keyguard, turn screen on and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindStopButton();
        serviceMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // extra_open_alarm forces ringing inside the activity even on Q and later.
        if (getIntent().getBooleanExtra("extra_open_alarm", false)) {
            serviceMode = false;
        }
        if (serviceMode) {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = getIntent().getIntExtra("extra_current_volume", 0);
        } else {
            startRingtone();
            // Recreated while ringing: the volume to put back is the one found first, not the
            // level set above.
            if (savedInstanceState != null) {
                this.savedVolume = savedInstanceState.getInt("saved_volume");
            }
            EventBusHolder.getInstance().post(new TimerOnTimeEvent());
        }
        // A failure to start the service is only logged, and the screen stays up without a ring of
        // its own.
        if (serviceMode) {
            try {
                Intent timerService = new Intent(this, TimerOntimeService.class);
                timerService.putExtra("extra_stop", true);
                startService(timerService);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated activity restores the original level, not the forced one.
        outState.putInt("saved_volume", this.savedVolume);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finished without the stop button: the ring and the volume end as stop ends them.
        if (isFinishing()) {
            RingtonePlayer.getInstance(this).stopPlayback();
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        }
        // Runs on every destroy, finishing or not, and sets the preference flag whenever the
        // launching intent asked for it.
        if (getIntent() != null && getIntent().getBooleanExtra("prompt_open_floating_window", false)) {
            PrefsHelper.putBoolean("prompt_open_floating_window", true);
        }
    }
}
