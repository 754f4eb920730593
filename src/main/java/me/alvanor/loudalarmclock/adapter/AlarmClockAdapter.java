/*
 * Lists alarm clocks and a native ad slot as one multi-type list: type 0 rows show an alarm, and
 * rows of any other type hold the one shared ad view. convert colours each alarm row by its
 * on/off, snoozing and skip state and wires its switch, delete button and popup menu. Every change
 * is written to AlarmRepository first. AlarmScheduler then reschedules the alarms and recomputes
 * the next alarm from a fresh loadAll, and EventBusHolder posts update or delete events. The
 * ignoreSwitchEvents flag is raised during binding, so setting a switch to its stored state posts
 * no update event.
 */
package me.alvanor.loudalarmclock.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.data.AlarmRepository;
import app.media.AlarmScheduler;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;
import app.media.ToastUtils;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rey.material.widget.Switch;

import java.lang.reflect.Field;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockDeleteEvent;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;

import logging.Logger;

import listeners.ItemClickListener;

public class AlarmClockAdapter extends BaseMultiItemQuickAdapter<AlarmClock, BaseViewHolder> {
    private final Context context;
    /**
     * The same list is handed to the base adapter, and ad rows are entries in it too, so its size
     * is the full row count.
     */
    private List<AlarmClock> clocks;
    private boolean showDeleteButton = false;
    private ItemClickListener itemClickListener;
    private int disabledTextColor;
    private int enabledTextColor;
    /**
     * Gates only row click and long click; the switch, menu and delete button work whatever its
     * value.
     */
    private boolean itemClickEnabled = true;
    /**
     * Read when a switch listener fires rather than when it is made, so it only mutes events fired
     * while a row is being bound.
     */
    private boolean ignoreSwitchEvents;
    /**
     * Replaced on every menu open; only the latest popup is kept.
     */
    private PopupMenu popupMenu;
    /**
     * Read from prefs once here, and again only by refreshThemeColor; rows already on screen keep
     * the old tint until they are bound again.
     */
    private int themeColor;
    /**
     * A single view that is moved into whichever ad row binds; a View can have one parent at a
     * time.
     */
    MaxNativeAdView nativeAdView;

    public void refreshThemeColor() {
        // Nothing is notified, so the caller must rebind the rows for the new colour to show.
        this.themeColor = PrefsHelper.getInt("theme_color", this.context.getResources().getColor(R.color.appColorPrimary));
    }

    public void setItemClickEnabled(boolean itemClickEnabled) {
        this.itemClickEnabled = itemClickEnabled;
    }

    public AlarmClockAdapter(Context context, List<AlarmClock> list) {
        super(list);
        addItemType(0, R.layout.item_alarm_clock);
        addItemType(1, R.layout.item_ad_layout);
        this.context = context;
        this.clocks = list;
        this.enabledTextColor = this.context.getResources().getColor(R.color.alarm_text_enable);
        this.disabledTextColor = this.context.getResources().getColor(R.color.alarm_text_disable);
        this.themeColor = PrefsHelper.getInt("theme_color", this.context.getResources().getColor(R.color.appColorPrimary));
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public void setItemListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * rey's Switch has no colour setters, so its private colour lists get the given colour for the
     * checked state (the track at half alpha, as rey draws it); unchecked, the thumb keeps its
     * colour and the track is grey, so the on state is the one that stands out.
     */
    public static void tintSwitch(Switch view, int color) {
        try {
            for (String name : new String[]{"mThumbColors", "mTrackColors"}) {
                Field field = Switch.class.getDeclaredField(name);
                field.setAccessible(true);
                boolean thumb = name.equals("mThumbColors");
                // For the thumb, the unchecked colour is whatever the existing list gives for the
                // empty state set, falling back to the new colour; the unchecked track is always
                // light grey.
                int off = thumb ? ((ColorStateList) field.get(view)).getColorForState(new int[0], color) : Color.LTGRAY;
                // The track drops the alpha byte and sets it to 0x80: colour 0xFF2196F3 becomes
                // 0x802196F3, the same hue at half opacity.
                int on = thumb ? color : (color & 0x00FFFFFF) | 0x80000000;
                // The checked entry comes first because a ColorStateList picks the first state set
                // that matches, and the empty set matches everything.
                field.set(view, new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{on, off}));
            }
        } catch (ReflectiveOperationException e) {
            // On a missing or inaccessible field the switch keeps its colours, and the redraw
            // below still runs.
            Logger.error(e.toString());
        }
        view.invalidate();
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size.
        return this.clocks.size();
    }

    @Override
    public void convert(BaseViewHolder holder, AlarmClock clock) {

        // Raised before the switch is touched, so a change fired by the setChecked below still
        // writes to the repository but posts no AlarmClockUpdateEvent.
        this.ignoreSwitchEvents = true;
        // Type 0 is an alarm item, any other type is the native ad slot
        if (holder.getItemViewType() == 0) {

            MaterialRippleLayout bg = holder.getView(R.id.container);
            TextView clockTimeTv = holder.getView(R.id.clock_time_tv);
            TextView clockRepeatTv = holder.getView(R.id.clock_repeat_tv);
            TextView clockTagTv = holder.getView(R.id.clock_tag_tv);
            Switch clockSwitch = holder.getView(R.id.clock_switch);
            ImageView deleteButton = holder.getView(R.id.delete_Button);

            // Info bar whose background follows the on/off state
            LinearLayout clockInfoBar = holder.getView(R.id.clock_info_bar);

            // Menu button of the alarm
            ImageView menuImageView = holder.getView(R.id.menu_image_view);

            // Listeners are only attached if a listener was set before this row was bound; a row
            // bound earlier gets them on its next bind.
            if (this.itemClickListener != null) {
                bg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is read at tap time, so it reflects any moves since the row
                        // was bound.
                        if (itemClickEnabled)
                            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                });

                holder.getView(R.id.container).setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        if (itemClickEnabled) {
                            itemClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                        }
                        // The long press is consumed, so no click follows it.
                        return true;
                    }
                });
            }
            // A snoozing alarm is drawn as enabled even if its on/off flag is off.
            if (clock.isOnOff() || clock.isSnoozing()) {
                if (clock.isSkip()) {
                    // Skipped alarms that are on are shown in grey with a line through the time,
                    // so they look apart from active ones.
                    clockTimeTv.setTextColor(Color.GRAY);
                    // Every branch sets or clears the strike-through, or a recycled row keeps the
                    // previous row's; the paint's other flags stay.
                    clockTimeTv.getPaint().setFlags(clockTimeTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    clockTimeTv.setTextColor(enabledTextColor);
                    clockTimeTv.getPaint().setFlags(clockTimeTv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                clockRepeatTv.setTextColor(enabledTextColor);
                clockTagTv.setTextColor(enabledTextColor);

                // Info bar and menu icon for the enabled state
                clockInfoBar.setBackgroundResource(R.drawable.circle_rectangle);

                menuImageView.setImageResource(R.mipmap.ic_menu_black);
            } else {
                if (clock.isSkip()) {
                    // Both disabled branches use the same colour and differ only by the
                    // strike-through.
                    clockTimeTv.setTextColor(disabledTextColor);
                    clockTimeTv.getPaint().setFlags(clockTimeTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    clockTimeTv.setTextColor(disabledTextColor);
                    clockTimeTv.getPaint().setFlags(clockTimeTv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                clockRepeatTv.setTextColor(disabledTextColor);
                clockTagTv.setTextColor(disabledTextColor);

                // Info bar and menu icon for the disabled state
                clockInfoBar.setBackgroundResource(R.drawable.circle_rectangle_disabled);

                menuImageView.setImageResource(R.mipmap.ic_menu_white);

            }

            // Show the delete button only while the flag is set
            if (showDeleteButton) {
                deleteButton.setVisibility(View.VISIBLE);

                // The listener is set again on every bind so the button deletes this row's clock,
                // not the clock of a recycled row.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAlarm(clock, holder);
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            clockTimeTv.setText(AlarmScheduler.formatTime(clock.getHour(), clock.getMinute()));
            clockRepeatTv.setText(clock.getRepeat());
            clockTagTv.setText(clock.getTag());
            // The listener is replaced before setChecked, so a recycled switch acts on the clock
            // being bound now.
            clockSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                private void applyOnOff(boolean onOff) {
                    // Writes by id, then reschedules every enabled alarm and recomputes the next
                    // one from the stored list.
                    AlarmRepository.getInstance().updateOnOff(onOff, clock.getId());
                    rescheduleEnabledAlarms();
                    if (!ignoreSwitchEvents) {
                        EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                    }
                }

                @Override
                public void onCheckedChanged(Switch switchView, boolean isChecked) {
                    // Each branch compares with the clock's in-memory state, so setting the switch
                    // to the state it already shows writes nothing.
                    if (isChecked) {
                        if (!clock.isOnOff() && !clock.isSnoozing()) {
                            applyOnOff(true);
                        }
                    } else if (clock.isOnOff() || clock.isSnoozing()) {
                        applyOnOff(false);
                        // Both the id and its negation are cancelled, the same pair deleteAlarm
                        // cancels, and then the notification under the clock's id and any ringing
                        // sound are stopped too.
                        AlarmScheduler.cancelAlarm(context, clock.getId());
                        AlarmScheduler.cancelAlarm(context, -clock.getId());
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(clock.getId());
                        RingtonePlayer.getInstance(context).stopPlayback();
                    }
                }
            });
            // The stored state is set after the new listener is in place, while events are still
            // muted.
            clockSwitch.setChecked(clock.isOnOff() || clock.isSnoozing());
            this.ignoreSwitchEvents = false;
            // Tinted after every bind because the tint is applied to the switch view, which may be
            // recycled from another row.
            tintSwitch(clockSwitch, themeColor);

            bindMenuButton(holder, clock);
        } else {
            // An ad row has no switch, so the flag is lowered here too.
            this.ignoreSwitchEvents = false;
            // With no ad loaded, the ad row is left as it is.
            if (nativeAdView == null) {
                return;
            }
            try {
                FrameLayout adCardView = holder.getView(R.id.adplaceholder);
                // The ad is attached only to an empty placeholder; it is first taken off any other
                // parent, because addView fails on a view that already has one.
                if (adCardView.getChildCount() == 0) {
                    FrameLayout parentView = (FrameLayout) nativeAdView.getParent();
                    if (parentView != null) {
                        parentView.removeView(nativeAdView);
                    }
                    adCardView.addView(nativeAdView);
                    adCardView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure here, including a parent that isn't a FrameLayout, is logged, and
                // the row stays without the ad.
                Logger.debug(e.toString());
            }
        }
    }

    private void bindMenuButton(BaseViewHolder baseViewHolder, AlarmClock alarmClock) {
        // Bound on every row bind so the menu acts on the clock shown now.
        baseViewHolder.getView(R.id.menu_image_view).setOnClickListener(view -> showPopupMenu(baseViewHolder, alarmClock, view));
    }

    /**
     * Returns true for every item, so the popup always treats the click as handled.
     */
    private boolean onMenuItemSelected(AlarmClock alarmClock, BaseViewHolder baseViewHolder, MenuItem menuItem) {
        AlarmClock clone;
        List<AlarmClock> alarmClocks;
        switch (menuItem.getItemId()) {
            case R.id.menu_alarm_skip:
                // Skipping needs an enabled or snoozing alarm with repeat days; otherwise a toast
                // explains why and nothing is written.
                if (!alarmClock.isOnOff() && !alarmClock.isSnoozing()) {
                    ToastUtils.show(context.getString(R.string.toast_alarm_enable));
                    break;
                } else if (alarmClock.getWeeks() == null) {
                    ToastUtils.show(context.getString(R.string.toast_alarm_no_repeat_days));
                    break;
                } else {
                    alarmClock.setSkip(true);
                    AlarmRepository.getInstance().update(alarmClock);
                    // The skip flag is saved before rescheduling, so the scheduler works from the
                    // skipped state.
                    AlarmScheduler.scheduleAlarm(context, alarmClock);
                    EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                    alarmClocks = AlarmRepository.getInstance().loadAll();
                    AlarmScheduler.updateNextAlarm(context, alarmClocks);
                    break;
                }
            case R.id.menu_alarm_preview:
                Intent intent = new Intent(context, AlarmClockOntimeActivity.class);
                // The test flag is set only around startActivity and cleared after it, so the
                // list's clock is not left marked as a test.
                alarmClock.setTest(true);
                intent.putExtra("alarm_clock", alarmClock);
                intent.putExtra("extra_preview_alarm", true);
                context.startActivity(intent);
                alarmClock.setTest(false);
                break;
            case R.id.menu_alarm_delete:
                deleteAlarm(alarmClock, baseViewHolder);
                break;
            case R.id.menu_alarm_copy:
                // Only the listed settings are copied; tag and skip are not set on the copy, so it
                // starts with AlarmClock's defaults for them.
                clone = new AlarmClock();
                clone.setVolume(alarmClock.getVolume());
                clone.setOnOff(alarmClock.isOnOff());
                clone.setNap(alarmClock.isNap());
                clone.setVibrate(alarmClock.isVibrate());
                clone.setNapTimes(alarmClock.getNapTimes());
                clone.setNapInterval(alarmClock.getNapInterval());
                clone.setRingName(alarmClock.getRingName());
                clone.setRingUrl(alarmClock.getRingUrl());
                clone.setRepeat(alarmClock.getRepeat());
                clone.setWeeks(alarmClock.getWeeks());
                clone.setHour(alarmClock.getHour());
                clone.setMinute(alarmClock.getMinute());
                // The copy is saved before it is scheduled, and the next alarm is recomputed from
                // a list that includes it.
                AlarmRepository.getInstance().save(clone);
                AlarmScheduler.scheduleAlarm(context, clone);
                EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
                break;
            case R.id.menu_skip_remove:
                // Reverses the skip action in the same order: update, reschedule, notify,
                // recompute.
                alarmClock.setSkip(false);
                AlarmRepository.getInstance().update(alarmClock);
                AlarmScheduler.scheduleAlarm(context, alarmClock);
                EventBusHolder.getInstance().post(new AlarmClockUpdateEvent());
                alarmClocks = AlarmRepository.getInstance().loadAll();
                AlarmScheduler.updateNextAlarm(context, alarmClocks);
                break;
        }
        return true;
    }

    private void showPopupMenu(BaseViewHolder baseViewHolder, AlarmClock alarmClock, View view) {
        popupMenu = new PopupMenu(context, baseViewHolder.getView(R.id.menu_image_view));
        // A skipped alarm gets the menu that offers removing the skip, which is why
        // menu_skip_remove only shows up for skipped alarms.
        popupMenu.getMenuInflater().inflate(alarmClock.isSkip() ? R.menu.menu_alarm_setting_remove : R.menu.menu_alarm_setting, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(alarmClock, baseViewHolder, item));
        popupMenu.show();
    }

    private void deleteAlarm(AlarmClock alarmClock, BaseViewHolder baseViewHolder) {
        // The repository delete comes before loadAll, so the recomputed next alarm no longer
        // counts this clock.
        AlarmRepository.getInstance().delete(alarmClock);
        // Nothing here removes the entry from clocks, so the event carries the position and the
        // clock for whoever owns the list.
        EventBusHolder.getInstance().post(new AlarmClockDeleteEvent(baseViewHolder.getAdapterPosition(), alarmClock));
        AlarmScheduler.cancelAlarm(context, alarmClock.getId());
        AlarmScheduler.cancelAlarm(context, -alarmClock.getId());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarmClock.getId());
        AlarmScheduler.updateNextAlarm(context, AlarmRepository.getInstance().loadAll());
    }

    private void rescheduleEnabledAlarms() {
        // Only alarms whose on/off flag is set are rescheduled, but the full list goes to
        // updateNextAlarm.
        List<AlarmClock> loadAll = AlarmRepository.getInstance().loadAll();
        for (AlarmClock alarmClock : loadAll) {
            if (alarmClock.isOnOff()) {
                AlarmScheduler.scheduleAlarm(context, alarmClock);
            }
        }
        AlarmScheduler.updateNextAlarm(context, loadAll);
    }

    public void setDeleteButtonVisible(boolean visible) {
        // Takes effect only as rows are bound again; nothing is notified here.
        this.showDeleteButton = visible;
    }

    public MaxNativeAdView getNativeAdView() {
        // May be null until setNativeAdView is called.
        return nativeAdView;
    }

} // END OF AlarmClockAdapter CLASS
