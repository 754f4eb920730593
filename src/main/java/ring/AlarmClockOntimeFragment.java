/*
 * Drives the ringing screen. onCreate reads the alarm, the count of snoozes already taken and the
 * trial flag from the activity's intent. onCreateView shows the current time and tag and decides
 * whether snooze is offered. onClick sends both buttons through stopRinging before snooze or
 * dismiss. Both share endRing, which sets the stored on/off state and rearms repeating alarms, and
 * both finish by posting an update event and recomputing the next alarm from every stored alarm.
 */
package ring;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;
import app.ring.BaseFragment;

import java.util.Calendar;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockNapNotificationActivity;
import me.alvanor.loudalarmclock.activities.TodayActivity;
import me.alvanor.loudalarmclock.activities.WeatherAlarmActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.service.AlarmOntimeService;

/**
 * The ringing screen of the "alarm_clock" extra. A real alarm is played by AlarmOntimeService; a
 * test or preview alarm is played here and changes nothing stored. Snooze arms the alarm again
 * napInterval minutes on, while the alarm's snoozes are not used up; dismiss ends it.
 */
public class AlarmClockOntimeFragment extends BaseFragment implements View.OnClickListener {
    private AlarmClock alarmClock;
    /**
     * Snoozes already taken in this ring sequence, 0 on a first ring. onCreateView compares it
     * with getNapTimes, and snooze passes it on plus one.
     */
    private int napRanTimes;
    /**
     * A test alarm or a preview from the list: played here, nothing stored or armed.
     */
    private boolean trial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The activity must carry this extra, since it is dereferenced two lines below.
        alarmClock = intent.getParcelableExtra("alarm_clock");
        napRanTimes = intent.getIntExtra("nap_ran_times", 0);
        // Fixed once here. onClick and stopRinging read it later, so it decides for the whole life
        // of the screen.
        trial = alarmClock.isTest() || intent.getBooleanExtra("extra_preview_alarm", false);
        if (trial) {
            AlarmOntimeService.playAlarmSound(getActivity(), alarmClock);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_clock_ontime, container, false);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the two buttons end the ringing screen.
        getActivity().setFinishOnTouchOutside(false);
        AlarmScheduler.applyTheme(view.findViewById(R.id.ontime_background), getActivity());

        Calendar now = Calendar.getInstance();
        ((TextView) view.findViewById(R.id.ontime_time_tv)).setText(
                AlarmScheduler.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        ((TextView) view.findViewById(R.id.ontime_tag_tv)).setText(alarmClock.getTag());

        View snoozeBtn = view.findViewById(R.id.ontime_snooze_btn);
        // Example: with getNapTimes 3, rings with napRanTimes 0, 1 and 2 show snooze, and the ring
        // with napRanTimes 3 offers only dismiss. An alarm whose isNap is false never shows it.
        if (alarmClock.isNap() && napRanTimes < alarmClock.getNapTimes()) {
            snoozeBtn.setOnClickListener(this);
        } else {
            snoozeBtn.setVisibility(View.GONE);
        }
        view.findViewById(R.id.ontime_dismiss_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ontime_snooze_btn:
                // The sound stops before stored state changes. finish comes last so the activity
                // is still attached while snooze calls getActivity and getString.
                stopRinging();
                if (!trial) {
                    snooze();
                }
                getActivity().finish();
                break;
            case R.id.ontime_dismiss_btn:
                stopRinging();
                if (!trial) {
                    dismiss();
                }
                // The follow-up screens open for trial rings too, since neither check reads trial.
                // The preference defaults to true, so TodayActivity opens unless it was turned
                // off.
                if (PrefsHelper.getBoolean("tadays_weather", true)) {
                    startActivity(new Intent(getActivity(), TodayActivity.class));
                }
                if (alarmClock.isWeaPrompt()) {
                    startActivity(new Intent(getActivity(), WeatherAlarmActivity.class));
                }
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Carries the intent flag into preferences when the screen is destroyed, as the timer
        // screen does.
        if (getActivity().getIntent().getBooleanExtra("prompt_open_floating_window", false)) {
            PrefsHelper.putBoolean("prompt_open_floating_window", true);
        }
    }

    /**
     * Stops the sound and the vibration, ends the volume ramp and puts back the music volume that
     * playAlarmSound noted before it changed it. A real alarm's service is stopped too.
     */
    private void stopRinging() {
        RingtonePlayer.getInstance(getActivity()).stopPlayback();
        App.setVolumeRamping(false);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Puts STREAM_MUSIC back to the level held in App. Flags 0 means no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, App.getVolume(), 0);
        if (!trial) {
            Intent stop = new Intent(getActivity(), AlarmOntimeService.class);
            // The stop request is sent as a start command that carries extra_stop set to true.
            stop.putExtra("extra_stop", true);
            getActivity().startService(stop);
        }
    }

    /**
     * Ends this ring as dismiss does, then arms the snooze under the negated id with one more
     * snooze counted, stores it, and posts the snooze notification (under the alarm's id), whose
     * tap cancels the snooze.
     */
    private void snooze() {
        Context context = getActivity();
        // Worked number: napInterval 5 gives now plus 300000 ms. The long literal keeps the
        // product in long arithmetic.
        long snoozeTime = System.currentTimeMillis() + alarmClock.getNapInterval() * 60000L;
        // endRing must run before the snooze fields are set: for a repeating alarm it clears
        // snoozing and snoozeTime, so calling it afterwards would wipe the snooze just set.
        endRing(context);
        alarmClock.setSnoozing(true);
        alarmClock.setSnoozeTime(snoozeTime);

        AlarmScheduler.scheduleSnooze(context, alarmClock, napRanTimes + 1);

        // The stored row gets the same flag and time as the in-memory copy set above.
        AlarmRepository.getInstance().updateSnooze(true, snoozeTime, alarmClock.getId());

        Intent napIntent = new Intent(context, AlarmClockNapNotificationActivity.class);
        napIntent.putExtra("alarm_clock", alarmClock);
        // The request code is the alarm id, so each alarm keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier snooze of the same alarm, and
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, alarmClock.getId(), napIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(snoozeTime);
        String text = getString(R.string.ontime_snooze_notification,
                AlarmScheduler.formatTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "me.alvanor.loudalarmclock")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the alarm's id, which is the id dismiss cancels, so a later dismiss removes
        // this notification.
        notificationManager.notify(alarmClock.getId(), builder.build());

        EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
        // Reloads every alarm after the writes above, so the next-alarm computation sees the new
        // snooze.
        AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
    }

    /**
     * Cancels a pending snooze and its notification, then ends the ring.
     */
    private void dismiss() {
        Context context = getActivity();
        // The snooze was armed under the negated id, so that is the one cancelled. For alarm id 7
        // this cancels -7 and leaves the regular alarm 7 to endRing.
        AlarmScheduler.cancelAlarm(context, -alarmClock.getId());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarmClock.getId());
        endRing(context);

        EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
        AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
    }

    /**
     * Turns a one-time alarm off and arms a repeating one for its next day; both clear the stored
     * skip and snooze.
     */
    private void endRing(Context context) {
        // A null or empty weeks string marks a one-time alarm, which is switched off in storage.
        // Any listed weekday makes the alarm repeating.
        if (TextUtils.isEmpty(alarmClock.getWeeks())) {
            AlarmRepository.getInstance().updateOnOff(false, alarmClock.getId());
        } else {
            AlarmRepository.getInstance().updateOnOff(true, alarmClock.getId());
            // The in-memory flags are cleared before scheduleAlarm, so the next regular time is
            // armed with no skip and no snooze.
            alarmClock.setSkip(false);
            alarmClock.setSnoozing(false);
            alarmClock.setSnoozeTime(0);
            AlarmScheduler.scheduleAlarm(context, alarmClock);
        }
    }
}
