package me.alvanor.loudalarmclock.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;
import app.media.ToastUtils;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rey.material.widget.Switch;

import java.util.List;

import logging.Logger;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockDeleteEvent;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;

import listeners.ItemClickListener;

/**
 * Alarm list adapter. View type 0 is an alarm card and any other type shows the shared native ad
 * view. The item count comes from alarmClocks, not from the base adapter's data.
 */
public class AlarmClockMaterialAdapter extends BaseMultiItemQuickAdapter<AlarmClock, BaseViewHolder> {

    private int inactiveTextColor;
    private int activeTextColor;

    private int switchColor;
    MaxNativeAdView adView;

    private List<AlarmClock> alarmClocks;

    private boolean showDeleteButton;

    private boolean selectionMode;

    private ItemClickListener itemListener;

    private Context context;

    // Set while binding so that programmatic switch changes post no update event
    private boolean converting;
    private PopupMenu popupMenu;

    /**
     * The overflow button opens a popup menu built for the clock bound to this row.
     */
    private void setMenuClickListener(final BaseViewHolder holder, final AlarmClock clock) {
        holder.getView(R.id.vg_action).setOnClickListener(v -> showPopupMenu(holder, clock, v));
    }

    /**
     * Always returns true, so every menu click counts as handled, including ids not matched below.
     */
    private boolean onMenuItemSelected(AlarmClock clock, BaseViewHolder holder, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteAlarm(clock, holder);
                break;
            case R.id.action_test:
                Intent intent = new Intent(context, AlarmClockOntimeActivity.class);
                // The test flag is set before the clock goes into the intent, then cleared once
                // the activity is started, so the listed clock is not left marked as a test.
                clock.setTest(true);
                intent.putExtra("alarm_clock", clock);
                intent.putExtra("extra_preview_alarm", true);
                context.startActivity(intent);
                clock.setTest(false);
                break;
            case R.id.action_clone:
                // The copy takes time, ring, repeat, nap and vibrate settings, but no id, tag,
                // skip or snooze state from the source. It is saved, armed when on, and announced.
                AlarmClock mAlarmClock = new AlarmClock();
                mAlarmClock.setVolume(clock.getVolume());
                mAlarmClock.setOnOff(clock.isOnOff());
                mAlarmClock.setNap(clock.isNap());
                mAlarmClock.setVibrate(clock.isVibrate());
                mAlarmClock.setNapTimes(clock.getNapTimes());
                mAlarmClock.setNapInterval(clock.getNapInterval());
                mAlarmClock.setRingName(clock.getRingName());
                mAlarmClock.setRingUrl(clock.getRingUrl());
                mAlarmClock.setRepeat(clock.getRepeat());
                mAlarmClock.setWeeks(clock.getWeeks());
                mAlarmClock.setHour(clock.getHour());
                mAlarmClock.setMinute(clock.getMinute());
                AlarmRepository.getInstance().save(mAlarmClock);
                AlarmScheduler.scheduleAlarm(context, mAlarmClock);
                EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
                break;
            case R.id.action_skip_next:
                // Skipping needs an alarm that is on or snoozing and has weeks set. One-off alarms
                // with null weeks are refused.
                if (!clock.isOnOff() && !clock.isSnoozing()) {
                    ToastUtils.show(context.getString(R.string.alarm_is_not_enabled_notice));
                } else if (clock.getWeeks() == null) {
                    ToastUtils.show(context.getString(R.string.repeat_toast));
                } else {
                    // The skip flag is stored first, so the fresh loadAll used for the next-alarm
                    // display already includes it.
                    clock.setSkip(true);
                    AlarmRepository.getInstance().update(clock);
                    AlarmScheduler.scheduleAlarm(context, clock);
                    EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                    List<AlarmClock> list = AlarmRepository.getInstance().loadAll();
                    AlarmScheduler.updateNextAlarm(context, list);
                }
                break;
            case R.id.action_undo_skip:
                // Undo runs the same steps as skip but without the on or repeat checks.
                clock.setSkip(false);
                AlarmRepository.getInstance().update(clock);
                AlarmScheduler.scheduleAlarm(context, clock);
                EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                List<AlarmClock> list = AlarmRepository.getInstance().loadAll();
                AlarmScheduler.updateNextAlarm(context, list);
                break;
        }
        return true;
    }

    private void showPopupMenu(BaseViewHolder holder, AlarmClock clock, View v) {
        popupMenu = new PopupMenu(context, holder.getView(R.id.vg_action));
        // A skipped alarm gets the menu that offers undo instead of skip.
        int menuRes = clock.isSkip() ? R.menu.alarm_item_menu_undo : R.menu.alarm_item_menu;
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(clock, holder, item));
        popupMenu.show();
    }

    private void deleteAlarm(AlarmClock clock, BaseViewHolder holder) {
        AlarmRepository.getInstance().delete(clock);
        // The position is read from the holder at click time and may be NO_POSITION if the row has
        // already been detached.
        EventBusHolder.getInstance().post(new AlarmClockDeleteEvent(holder.getAdapterPosition(), clock));
        // Both the id and its negation are cancelled, since an alarm may be pending under either.
        // The notification is keyed by the plain id.
        AlarmScheduler.cancelAlarm(context, clock.getId());
        AlarmScheduler.cancelAlarm(context, -clock.getId());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(clock.getId());
        AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
    }

    protected AlarmClockMaterialAdapter(Context context, List<AlarmClock> alarmClocks) {
        super(alarmClocks);
        this.context = context;
        this.alarmClocks = alarmClocks;
    }

    private void rescheduleEnabledAlarms() {
        // Only enabled alarms are rescheduled, but the next-alarm update still gets the full
        // stored list.
        List<AlarmClock> alarmClocks = AlarmRepository.getInstance().loadAll();
        for (AlarmClock alarmClock : alarmClocks) {
            if (alarmClock.isOnOff()) {
                AlarmScheduler.scheduleAlarm(context, alarmClock);
            }
        }
        AlarmScheduler.updateNextAlarm(context, alarmClocks);
    }

    @Override
    public int getItemCount() {
        return alarmClocks.size();
    }

    @Override
    public void convert(final BaseViewHolder holder, final AlarmClock clock) {
        // Raised before the switch is set below, so setChecked posts no update event.
        converting = true;

        if (holder.getItemViewType() == 0) {
            CardView cardView = holder.getView(R.id.card_view);

            TextView tvTime = holder.getView(R.id.text_view_time);
            TextView tvRepeat = holder.getView(R.id.text_view_days);
            TextView tvTag = holder.getView(R.id.text_view_tag);
            Switch switcher = holder.getView(R.id.alarm_switch);
            ImageView deleteBt = holder.getView(R.id.button_delete);
            LinearLayout topView = holder.getView(R.id.layout_top);
            ImageView ivAction = holder.getView(R.id.vg_action);

            // Clicks reach the listener only in selection mode. A long click is always consumed,
            // so no click follows it.
            if (itemListener != null) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            itemListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                        }
                    }
                });
                cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (selectionMode) {
                            itemListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                        }
                        return true;
                    }
                });
            }


            // A row counts as on while enabled or snoozing. A skipped alarm's time is struck
            // through whether it is on or off.
            if (clock.isOnOff() || clock.isSnoozing()) {
                if (clock.isSkip()) {
                    tvTime.setTextColor(Color.GRAY);
                    // Clearing the strike-through below also clears one left on a recycled view;
                    // the paint's other flags stay.
                    tvTime.getPaint().setFlags(tvTime.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvTime.setTextColor(activeTextColor);
                    tvTime.getPaint().setFlags(tvTime.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                }
                tvRepeat.setTextColor(activeTextColor);
                tvTag.setTextColor(activeTextColor);

                topView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                ivAction.setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                if (clock.isSkip()) {
                    tvTime.setTextColor(inactiveTextColor);
                    tvTime.getPaint().setFlags(tvTime.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvTime.setTextColor(inactiveTextColor);
                    tvTime.getPaint().setFlags(tvTime.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                tvRepeat.setTextColor(inactiveTextColor);
                tvTag.setTextColor(inactiveTextColor);

                topView.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                ivAction.setImageResource(R.drawable.ic_expand_more_gray_24dp);


            }
            // Visibility is set in both branches because holders are reused across clocks.
            if (showDeleteButton) {
                deleteBt.setVisibility(View.VISIBLE);
                deleteBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAlarm(clock, holder);
                    }
                });
            } else {
                deleteBt.setVisibility(View.GONE);
            }


            tvTime.setText(AlarmScheduler.formatTime(clock.getHour(), clock.getMinute()));
            tvRepeat.setText(clock.getRepeat());
            tvTag.setText(clock.getTag());
            // The guards below act only when the switch disagrees with the stored state, so
            // setChecked with the current state changes nothing.
            switcher.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                private void switchAlarm(boolean on) {
                    // The repository write and reschedule run even while converting; only the
                    // event is held back.
                    AlarmRepository.getInstance().updateOnOff(on, clock.getId());
                    rescheduleEnabledAlarms();
                    if (!converting) {
                        EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                    }
                }

                @Override
                public void onCheckedChanged(Switch s, boolean on) {
                    if (on) {
                        if (!clock.isOnOff() && !clock.isSnoozing()) {
                            switchAlarm(true);
                        }
                    } else {
                        if (clock.isOnOff() || clock.isSnoozing()) {
                            switchAlarm(false);
                            // Turning an alarm off also cancels both pending ids, removes its
                            // notification and stops any ringtone that is playing.
                            AlarmScheduler.cancelAlarm(context, clock.getId());
                            AlarmScheduler.cancelAlarm(context, -clock.getId());
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.cancel(clock.getId());
                            RingtonePlayer.getInstance(context).stopPlayback();
                        }
                    }
                }
            });
            boolean isOn = clock.isOnOff() || clock.isSnoozing();
            switcher.setChecked(isOn);
            converting = false;

            AlarmClockAdapter.tintSwitch(switcher, switchColor);
            setMenuClickListener(holder, clock);
        } else {
            // An ad row has no switch, so the flag is lowered here too.
            converting = false;
            if (adView == null) return;
            try {
                FrameLayout adContainerInner = holder.getView(R.id.main_native_ad_container);

                // The ad is attached only to an empty container, so rebinding the same row does
                // not add it twice.
                if (adContainerInner.getChildCount() == 0) {
                    // A view can have only one parent, so the ad is first removed from the
                    // container that held it before. Any failure here, including a parent that is
                    // not a FrameLayout, is only logged.
                    FrameLayout parentView = (FrameLayout) adView.getParent();
                    if (parentView != null) {
                        parentView.removeView(adView);
                    }
                    adContainerInner.addView(adView);
                    adContainerInner.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.debug(e.toString());
            }
        }

    }
}
