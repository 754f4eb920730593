/*
 * Shows the user's alarms in a list, keeps a "next alarm in …" label up to date, and routes the
 * results of the create and edit screens back into the alarm repository. Alarms flow from
 * AlarmRepository into the alarmClocks list, which the adapter shares and which refreshList,
 * updateAlarm and onDeleteAlarm rebuild in place. Each rebuild adds a placeholder row of item type
 * 1 at index 2 once a native ad view exists. onCreate must run first, because it registers on the
 * event bus and creates the list and adapter that onCreateView and every later callback use. While
 * the fragment is between onResume and onStop, a one-second loop copies the list to a background
 * executor, which recomputes the countdown and posts to the UI thread only when the minute
 * changes.
 */
package me.alvanor.loudalarmclock.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AlarmScheduler;
import app.media.NetworkUtils;
import app.media.PrefsHelper;
import app.media.AdUnitIds;
import app.media.EventBusHolder;
import app.media.ToastUtils;

import app.data.AlarmRepository;

import app.ring.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AlarmClockEditActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockNewActivity;
import me.alvanor.loudalarmclock.activities.AlarmClockOntimeActivity;
import me.alvanor.loudalarmclock.activities.OpenFloatingWindowActivity;
import me.alvanor.loudalarmclock.activities.PrecautionsActivity;
import me.alvanor.loudalarmclock.adapter.AlarmClockAdapter;
import me.alvanor.loudalarmclock.bean.AlarmClock;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockDeleteEvent;
import me.alvanor.loudalarmclock.bean.Event.AlarmClockUpdateEvent;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.view.ErrorCatchLinearLayoutManager;

import logging.Logger;
import animation.AnimatedItemAnimator;
import listeners.ItemClickListener;
import org.greenrobot.eventbus.Subscribe;
import events.CheckXiaomiEvent;
import events.ColorChangeEvent;
import events.TestAlarmEvent;

public class AlarmClockFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;

    /**
     * The adapter receives this same instance in onCreate, so the list is cleared and refilled in
     * place rather than replaced. Besides real alarms it may hold one placeholder AlarmClock with
     * item type 1 standing for the ad row.
     */
    private List<AlarmClock> alarmClocks;

    private AlarmClockAdapter adapter;

    Unbinder unbinder;

    @BindView(R.id.action_test_alarm)
    ImageView mActionTestAlarm;

    @BindView(R.id.create_new_alarm_btn)
    FloatingActionButton mCreateNewAlarmBtn;

    @BindView(R.id.next_alarm_msg_tv)
    TextView mNextAlarmMsgTv;

    private ImageView maskView;

    /**
     * enterEditMode sets this flag, and exitEditMode clears it, as does onDeleteAlarm when the
     * last alarm is removed.
     */
    private boolean editMode;

    private boolean isUpgraded;

    /**
     * onHighlightShown stores this, and onHighlightClick uses it to remove the guide. It stays
     * null until the guide layout has been inflated.
     */
    private Controller guideController;

    /**
     * When true, onResume clears it and runs checkFloatingPermission once.
     */
    private boolean needPrecautionCheck;

    MaxAdView bannerAd;

    private MaxNativeAdLoader nativeAdLoader;

    private MaxNativeAdView nativeAdView;

    private MaxAd nativeAd;

    /**
     * Incremented on each native ad load failure and reset to 0 after a load. It is the exponent
     * of the retry delay.
     */
    private int adRetryCount;

    /**
     * Static, so every instance of this fragment shares it. It is created lazily as a single
     * thread, so countdown tasks run one at a time in the order they were submitted.
     */
    private static ExecutorService executor;

    /**
     * The last minute value posted by computeCountdown, starting at 0. It is written on the
     * executor thread.
     */
    private long lastCountdownMinute;

    /**
     * Created together with handler on the first onResume that finds alarms. Reusing this one
     * instance lets onStop remove exactly what was posted.
     */
    private Runnable refreshRunnable;

    private Handler handler;

    private LinearLayout emptyLayout;

    /**
     * A click opens the editor for the tapped row with request code 2. A long click enters edit
     * mode.
     */
    class ItemListener implements ItemClickListener {
        @Override
        public void onItemClick(View v, int position) {
            // When AlarmScheduler.isFastClick() reports true the tap is dropped, so a quick double
            // tap cannot open two editors.
            if (AlarmScheduler.isFastClick()) {
                return;
            }
            try {
                // position indexes alarmClocks, which can include the ad placeholder at index 2.
                // An out-of-range index throws inside this try, and the exception is only logged.
                AlarmClock alarmClock = alarmClocks.get(position);
                Intent intent = new Intent(getActivity(), AlarmClockEditActivity.class);
                intent.putExtra("alarm_clock", alarmClock);
                // Request code 2 is matched in onActivityResult, which writes the edited alarm
                // back with update.
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.edit_activity_enter_anim, 0);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            enterEditMode();
        }
    }

    /**
     * Opens OpenFloatingWindowActivity with extra_change_title set to true. The context parameter
     * does not affect the result.
     */
    private void openFloatingWindowSettings(Context context) {
        Intent intent = new Intent(getActivity(), OpenFloatingWindowActivity.class);
        intent.putExtra("extra_change_title", true);
        startActivity(intent);
    }

    /**
     * The guide cannot be cancelled. It only closes through onHighlightClick, which needs
     * guideController stored by onHighlightShown.
     */
    private void showTestAlarmGuide() {
        // A click on the highlight goes to onHighlightClick, which closes the guide and then
        // performs a click on the test icon.
        HighlightOptions highlightOptions = new HighlightOptions.Builder()
                .setOnClickListener((view) -> AlarmClockFragment.this.onHighlightClick(view))
                .build();

        GuidePage page = GuidePage.newInstance()
                .addHighLight(mActionTestAlarm, HighLight.Shape.CIRCLE, highlightOptions)
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.test_alarm_guide)
                .setOnLayoutInflatedListener((v, controller) -> AlarmClockFragment.this.onHighlightShown(v, controller));

        NewbieGuide.with(getActivity())
                .setLabel("test_alarm")
                .addGuidePage(page)
                .show();
    }

    /**
     * refreshList posts this as its retry target. Because it calls refreshList again, the scroll
     * and layout check is repeated, and the refresh keeps being deferred in 100 ms steps until the
     * list is idle.
     */
    private void refreshListDelayed(List<AlarmClock> alarms) {
        refreshList(alarms);
    }

    /**
     * On API 29 (Q) and above, a missing overlay permission sends the user to the permission
     * screen instead of the precautions screen. Otherwise, on any version, the precautions screen
     * opens unless precautions_no_tip is true.
     */
    private void checkFloatingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Logger.warn("no floating window permission");
                openFloatingWindowSettings(getActivity());
            } else {
                boolean noTip = PrefsHelper.getBoolean("precautions_no_tip", false);
                if (!noTip) {
                    startActivity(new Intent(getActivity(), PrecautionsActivity.class));
                }
            }
        } else {
            boolean noTip = PrefsHelper.getBoolean("precautions_no_tip", false);
            if (!noTip) {
                startActivity(new Intent(getActivity(), PrecautionsActivity.class));
            }
        }
    }

    /**
     * Callers pass the repository list, not alarmClocks, so the ad placeholder row never counts as
     * an alarm here.
     */
    private void updateEmptyState(List<AlarmClock> alarms) {
        if (alarms.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offers an autostart settings dialog only when xiaomi_phone_tip is still true (it defaults to
     * true), at least one alarm is switched on and the manufacturer matches. "Ignore" sets the
     * pref to false, so the dialog does not return. "Go" opens the app details screen.
     */
    private void checkXiaomiPermission() {
        boolean showTip = PrefsHelper.getBoolean("xiaomi_phone_tip", true);
        if (!showTip) {
            return;
        }

        boolean alarmOn = false;
        // With a null or empty list nothing is shown. From onActivityCreated the list has already
        // been filled by reloadAlarms in onCreateView.
        if (alarmClocks != null && alarmClocks.size() > 0) {
            for (AlarmClock clock : alarmClocks) {
                if (clock.isOnOff()) {
                    alarmOn = true;
                    break;
                }
            }

            try {
                // Lower-casing Build.MANUFACTURER makes the substring match ignore case. Any
                // exception from building or showing the dialog is printed and otherwise ignored.
                if (alarmOn && Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.turn_on_autostart)
                            .setMessage(R.string.turn_on_autostart_detail)
                            .setPositiveButton(R.string.go, (d, w) -> openAppSettings(d, w))
                            .setNegativeButton(R.string.ignore_this_time, (d, w) -> ignoreXiaomiTip(d, w));
                    builder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rating prompt needs all four conditions: it has not appeared before, a network is
     * available, at least 3 whole days have passed since app_start_time, and app_used_times is at
     * least 3. For example, a start 4 days ago with 5 uses shows the dialog, while 2 days with 10
     * uses does not.
     */
    private void checkReputation() {
        if (getActivity() == null) {
            return;
        }

        boolean hasPrompted = PrefsHelper.getBoolean("give_reputation_dialog_appeared", false);
        if (!hasPrompted) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                return;
            }

            if (getAppUsedDays() >= 3L) {
                int appUsedTimes = PrefsHelper.getInt("app_used_times", 0);
                if (appUsedTimes >= 3) {
                    try {
                        showReputationDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Users flagged upgrade_user or use_advanced_feature get the feedback variant, and everyone
     * else gets the rating variant. Both dialogs are non-cancelable, so only a button closes them,
     * and every button sets give_reputation_dialog_appeared, which keeps checkReputation from
     * showing it again.
     */
    private void showReputationDialog() {
        boolean upgradeUser = PrefsHelper.getBoolean("upgrade_user", false);
        boolean useAdvancedFeature = PrefsHelper.getBoolean("use_advanced_feature", false);
        if (!upgradeUser && !useAdvancedFeature) {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reputation_title)
                    .setMessage(R.string.reputation_message)
                    .setPositiveButton(R.string.reputation_btn_positive, (d, w) -> this.onReputationRate(d, w))
                    .setNegativeButton(R.string.reputation_btn_negative, (d, w) -> this.onReputationLater(d, w))
                    .setCancelable(false)
                    .show();
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reputation_title)
                    .setMessage(R.string.reputation_feedback_message)
                    .setPositiveButton(R.string.reputation_btn_positive, (d, w) -> this.onReputationFeedback(d, w))
                    .setNegativeButton(R.string.reputation_btn_negative, (d, w) -> this.onReputationDismiss(d, w))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Maps the ad SDK's title, body, icon and call-to-action fields onto the custom_native_ad_view
     * layout. A fresh view is built for the first load and for every retry.
     */
    private MaxNativeAdView buildNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.custom_native_ad_view)
                .setTitleTextViewId(R.id.headline_text)
                .setBodyTextViewId(R.id.body_text)
                .setIconImageViewId(R.id.appicon_image)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        return new MaxNativeAdView(binder, getActivity());
    }

    /**
     * Runs after onCreateView, so both checks see the alarms loaded there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkXiaomiPermission();
        checkReputation();
    }

    /**
     * Request 1 comes from the new-alarm screen: the alarm is saved, the list is rebuilt and it
     * scrolls to the new row. Request 2 comes from the editor: the alarm is updated, and
     * reloadAlarms reschedules everything. Both then go through the overlay or precautions prompt
     * and refresh the label. An OK result without data is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            AlarmClock alarmClock = data.getParcelableExtra("alarm_clock");
            switch (requestCode) {
                case 1:
                    AlarmRepository.getInstance().save(alarmClock);
                    updateAlarm(alarmClock);
                    // When never_prompt_open_floating_window is set, the overlay check is skipped,
                    // and only the precautions screen may appear, subject to its own no-tip pref.
                    boolean suppressTip = PrefsHelper.getBoolean("never_prompt_open_floating_window", false);
                    if (suppressTip) {
                        boolean noTip = PrefsHelper.getBoolean("precautions_no_tip", false);
                        if (!noTip) {
                            startActivity(new Intent(getActivity(), PrecautionsActivity.class));
                        }
                    } else {
                        checkFloatingPermission();
                    }

                    // Only the earliest upcoming time affects the label, so the rebuilt
                    // alarmClocks list is passed as it stands.
                    updateNextAlarmText(alarmClocks);
                    break;
                case 2:
                    AlarmRepository.getInstance().update(alarmClock);
                    reloadAlarms();

                    boolean suppress = PrefsHelper.getBoolean("never_prompt_open_floating_window", false);
                    if (suppress) {
                        boolean noTip = PrefsHelper.getBoolean("precautions_no_tip", false);
                        if (!noTip) {
                            startActivity(new Intent(getActivity(), PrecautionsActivity.class));
                        }
                    } else {
                        checkFloatingPermission();
                    }

                    updateNextAlarmText(alarmClocks);
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only a cancelled edit shows a toast. A cancelled new alarm is silent.
            if (requestCode == 2) {
                ToastUtils.show(getActivity(), getActivity().getString(R.string.give_up_to_edit_alarm));
            }
        }
    }

    /**
     * Lets another component ask for the autostart check again, with the same pref and alarm
     * conditions.
     */
    @Subscribe
    public void onCheckFuckingXiaomi(CheckXiaomiEvent event) {
        checkXiaomiPermission();
    }

    /**
     * The event payload is not read. The list and label come from a fresh repository load.
     */
    @Subscribe
    public void onAlarmClockUpdate(AlarmClockUpdateEvent event) {
        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        refreshList(all);
        updateNextAlarmText(all);
    }

    @Subscribe
    public void OnAlarmClockDelete(AlarmClockDeleteEvent event) {
        onDeleteAlarm(event);
        updateNextAlarmText(alarmClocks);
    }

    /**
     * Rebuilds alarmClocks entirely from the repository after a delete. It inserts the ad row when
     * a native ad view exists and more than two alarms remain, and leaves edit mode once nothing
     * is left to delete.
     */
    private void onDeleteAlarm(AlarmClockDeleteEvent event) {
        alarmClocks.clear();
        event.getPosition();
        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        for (AlarmClock alarmClock : all) {
            alarmClocks.add(alarmClock);
        }
        if (nativeAdView != null && alarmClocks.size() > 2) {
            AlarmClock ad = new AlarmClock();
            ad.setItemType(1);
            alarmClocks.add(2, ad);
        }
        // With no rows left, delete buttons and the mask are hidden directly and the add button
        // comes back, since edit mode has nothing left to act on.
        if (alarmClocks.size() == 0) {
            editMode = false;
            mCreateNewAlarmBtn.show();
            maskView.setVisibility(View.GONE);
            adapter.setDeleteButtonVisible(false);
        }
        // all excludes the ad row, so the empty view appears exactly when no real alarm remains.
        updateEmptyState(all);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_test_alarm:
                AlarmClockFragment.this.showTestAlarmDialog();
                break;
            case R.id.mask_view:
                AlarmClockFragment.this.exitEditMode();
                break;
            case R.id.action_edit:
                // Edit mode is not entered on an empty list, because there would be no delete
                // buttons to show.
                if (alarmClocks.size() == 0) {
                    return;
                }
                AlarmClockFragment.this.enterEditMode();
                break;
        }
    }

    /**
     * A package: URI built from this app's package name opens its system app-details screen. Any
     * failure, including a detached activity, ends in the open_app_setting_failed toast.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent;
        try {
            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getString(R.string.open_app_setting_failed));
        }
    }

    /**
     * Setting xiaomi_phone_tip to false makes checkXiaomiPermission return at its first check from
     * then on.
     */
    private static void ignoreXiaomiTip(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("xiaomi_phone_tip", false);
    }

    /**
     * Copies the given alarms into the shared list and hands it to the adapter. Every exception is
     * logged rather than thrown.
     */
    private void refreshList(List<AlarmClock> alarms) {
        try {
            // RecyclerView rejects data changes while it is computing a layout, so during
            // scrolling or layout the refresh is retried after 100 ms instead.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
                // The Handler binds to the calling thread's looper. Callers here are on the main
                // thread, so the retry runs there as well.
                new Handler().postDelayed(() -> refreshListDelayed(alarms), 100);
                return;
            }
            alarmClocks.clear();
            alarmClocks.addAll(alarms);
            // the loaded native ad takes the third row of the list
            if (nativeAdView != null) {
                int size = alarmClocks.size();
                if (size > 2) {
                    AlarmClock alarmClock = new AlarmClock();
                    alarmClock.setItemType(1);
                    alarmClocks.add(2, alarmClock);
                }
            }

            // The repository list is checked rather than alarmClocks, so an ad row cannot hide the
            // empty view.
            updateEmptyState(alarms);
            adapter.setList(alarmClocks);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Rebuilds the list after a new alarm is saved, schedules that alarm if it is switched on,
     * refreshes the system's next-alarm info and scrolls to its row. If no id matches, position
     * stays 0 and the list scrolls to the top.
     */
    private void updateAlarm(AlarmClock alarmClock) {
        alarmClocks.clear();

        int targetId = alarmClock.getId();
        int position = 0;
        boolean insert = false;

        List<AlarmClock> alarms = AlarmRepository.getInstance().loadAll();
        int i = 0;
        for (AlarmClock temp : alarms) {
            alarmClocks.add(temp);

            // position becomes the saved alarm's index in the repository order, before any ad
            // row is inserted.
            if (targetId == temp.getId()) {
                position = i;
                if (temp.isOnOff()) {
                    AlarmScheduler.scheduleAlarm(getActivity(), temp);
                }
            }
            i++;
        }
        if (nativeAdView != null) {
            int size = alarmClocks.size();
            if (size > 2) {
                AlarmClock ad = new AlarmClock();
                ad.setItemType(1);
                alarmClocks.add(2, ad);
                insert = true;
            }
        }

        // The repository list, which has no ad row, is passed to the scheduler.
        AlarmScheduler.updateNextAlarm(getActivity(), alarms);
        updateEmptyState(alarms);
        // rows after the inserted ad shift down by one
        if (insert) {
            // Example: the saved alarm at repository index 4 with the ad inserted at index 2
            // scrolls to row 5. Index 0 or 1 is above the ad and keeps its value.
            if (position > 1) {
                position++;
            }
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    /**
     * The hidden add button, disabled item clicks and visible delete buttons show the mode. The
     * mask view covers the screen so that a tap on it calls exitEditMode.
     */
    private void enterEditMode() {
        AlarmClockFragment.this.editMode = true;
        mCreateNewAlarmBtn.hide();
        adapter.setItemClickEnabled(false);
        adapter.setDeleteButtonVisible(true);
        adapter.notifyDataSetChanged();
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses every step of enterEditMode. onPause calls it, so edit mode never survives leaving
     * the screen.
     */
    private void exitEditMode() {
        AlarmClockFragment.this.editMode = false;
        mCreateNewAlarmBtn.show();
        adapter.setItemClickEnabled(true);
        adapter.setDeleteButtonVisible(false);
        adapter.notifyDataSetChanged();
        maskView.setVisibility(View.GONE);
    }

    /**
     * Integer division floors the result. For example, 2.9 days since app_start_time gives 2,
     * using 86,400,000 ms per day. A missing pref defaults to 0, which yields the days since the
     * epoch and passes the 3-day check.
     */
    private long getAppUsedDays() {
        long millis = PrefsHelper.getLong("app_start_time", 0);
        return (System.currentTimeMillis() - millis) / (1000 * 24 * 60 * 60);
    }

    /**
     * Scheduling runs before the list refresh because scheduleAlarms can clear stale snooze fields
     * on these same objects. The rows then show the cleared values.
     */
    private void reloadAlarms() {
        List<AlarmClock> all = AlarmRepository.getInstance().loadAll();
        scheduleAlarms(all);
        refreshList(all);
    }

    /**
     * Creates a banner at the fixed ad height, adds it to the activity's banner_container and
     * starts a load. The container is shown after a successful load and hidden after a failure.
     * Any exception during setup is logged, and no banner is added.
     */
    private void loadBannerAd() {
        try {
            AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(getActivity());
            bannerAd = new MaxAdView(AdUnitIds.getBannerId(), AppLovinSdk.getInstance(App.sdkKey, sdkSettings, getActivity()), getActivity());
            int adHeight = getResources().getDimensionPixelSize(R.dimen.ad_height);
            // The banner takes the full width at the fixed ad_height.
            bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight));
            bannerAd.setBackgroundColor(getResources().getColor(R.color.white));

            ViewGroup bannerContainer = getActivity().findViewById(R.id.banner_container);
            bannerContainer.addView(bannerAd);

            bannerAd.loadAd();

            bannerAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdClicked(MaxAd maxAd) {
                    Logger.debug("onBannerClicked");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    Logger.debug("onBannerCollapsed");
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    Logger.debug("onBannerAdDisplayFailed");
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    Logger.info("onBannerAdDisplayed");
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    Logger.debug("onBannerExpanded");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    Logger.info("onBannerAdHidden");
                }

                @Override
                public void onAdLoadFailed(String msg, MaxError maxError) {
                    Logger.warn("onBannerFailed:" + maxError.toString());
                    // Callbacks can arrive after the activity has finished, so they touch no views
                    // then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (bannerContainer != null)
                        bannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Logger.info("onBannerLoaded");
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (bannerContainer != null)
                        bannerContainer.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Must run before reloadAlarms, because refreshList and updateEmptyState dereference
     * recyclerView. setHasFixedSize tells RecyclerView that content changes do not change its own
     * size.
     */
    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        ErrorCatchLinearLayoutManager layoutManager = new ErrorCatchLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        AnimatedItemAnimator animator = new AnimatedItemAnimator();
        recyclerView.setItemAnimator(animator);

        // The adapter already exists from onCreate, so views are attached to the same list that
        // the refresh methods fill.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks the prompt as shown even when no app store can open the link.
     */
    private void onReputationRate(DialogInterface dialog, int which) {
        openAppMarket();
        PrefsHelper.putBoolean("give_reputation_dialog_appeared", true);
    }

    /**
     * "Later" also counts as shown, so the prompt is offered only once.
     */
    private static void onReputationLater(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("give_reputation_dialog_appeared", true);
    }

    /**
     * The feedback variant sends feedback through AlarmScheduler and marks the prompt as shown.
     */
    private void onReputationFeedback(DialogInterface dialog, int which) {
        AlarmScheduler.sendFeedback(getActivity());
        PrefsHelper.putBoolean("give_reputation_dialog_appeared", true);
    }

    private static void onReputationDismiss(DialogInterface dialog, int which) {
        PrefsHelper.putBoolean("give_reputation_dialog_appeared", true);
    }

    /**
     * Confirming starts the ring screen directly with a built test alarm. That alarm is not saved
     * to the repository or scheduled.
     */
    private void showTestAlarmDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.test_alarm_title)
                .setMessage(R.string.test_alarm_message)
                .setPositiveButton(R.string.test_alarm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), AlarmClockOntimeActivity.class);
                        AlarmClock testAlarm = createTestAlarm();
                        intent.putExtra("alarm_clock", testAlarm);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create()
                .show();
    }

    /**
     * Builds an in-memory alarm marked as a test: current volume, napping on with 1 nap at
     * interval 10, the once repeat label and the test button text as its tag. The ring comes from
     * the ring_name and ring_url prefs, with defaults when unset.
     */
    private AlarmClock createTestAlarm() {
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setVolume(AlarmScheduler.getVolume(getActivity()));
        alarmClock.setTest(true);
        alarmClock.setNap(true);
        alarmClock.setNapTimes(1);
        alarmClock.setNapInterval(10);
        alarmClock.setRepeat(getString(R.string.common_once));
        alarmClock.setTag(getString(R.string.test_alarm_button));
        String ringName = PrefsHelper.getString("ring_name", getString(R.string.default_ring_name));
        String ringUrl = PrefsHelper.getString("ring_url", "default_ring_url");
        alarmClock.setRingName(ringName);
        alarmClock.setRingUrl(ringUrl);
        return alarmClock;
    }

    /**
     * use_advanced_feature is set only if startActivity did not throw. With no app to handle the
     * market: URI, ActivityNotFoundException leads to a toast instead.
     */
    private void openAppMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than on top of this
            // app's stack.
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
            PrefsHelper.putBoolean("use_advanced_feature", true);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getString(R.string.google_play_not_found));
        }
    }

    /**
     * Schedules every enabled alarm. While App.getOnTime() is false, it also clears the snooze
     * state of alarms that are switched off but still marked snoozing, in memory and in the
     * repository. Setting the flag true afterwards means that cleanup runs only while the flag was
     * false.
     */
    private void scheduleAlarms(List<AlarmClock> loadAll) {
        for (AlarmClock alarmClock : loadAll) {
            if (alarmClock.isOnOff()) {
                AlarmScheduler.scheduleAlarm(getActivity(), alarmClock);
            }

            if (!App.getOnTime()) {
                if (!alarmClock.isOnOff() && alarmClock.isSnoozing()) {
                    alarmClock.setSnoozing(false);
                    alarmClock.setSnoozeTime(0);
                    AlarmRepository.getInstance().updateSnooze(false, 0, alarmClock.getId());
                }
            }
        }

        App.setOnTime(true);
        AlarmScheduler.updateNextAlarm(getActivity(), loadAll);
        updateNextAlarmText(loadAll);
    }

    /**
     * Takes the earliest of each enabled alarm's next trigger time and each snoozing alarm's
     * snooze time, then writes it as days and hours, hours and minutes, minutes, or "a while".
     * Example: 2 h 30 min 20 s left is 9,020,000 ms, plus 60,000 gives 9,080,000, which is 0 days,
     * 2 hours and 31 minutes.
     */
    private void updateNextAlarmText(List<AlarmClock> loadAll) {
        long minnMills = 0;
        for (AlarmClock alarmClock : loadAll) {
            if (alarmClock.isOnOff()) {
                long nextTime = AlarmScheduler.calculateNextTime(alarmClock.getHour(), alarmClock.getMinute(),
                        alarmClock.getWeeks(), alarmClock.isSkip());

                // 0 marks "nothing found yet", so the first candidate is always taken and later
                // ones only if they are earlier.
                if (minnMills == 0 || minnMills > nextTime) {
                    minnMills = nextTime;
                }
            }

            // Snooze times count even for alarms that are switched off, and they are compared as
            // absolute times just like nextTime.
            if (alarmClock.isSnoozing()) {
                if (minnMills == 0) {
                    minnMills = alarmClock.getSnoozeTime();
                } else {
                    if (minnMills > alarmClock.getSnoozeTime()) {
                        minnMills = alarmClock.getSnoozeTime();
                    }
                }
            }
        }

        // With no enabled or snoozing alarm, the label shows no_upcoming_alarm and no breakdown is
        // done.
        if (minnMills == 0) {
            mNextAlarmMsgTv.setText(getString(R.string.no_upcoming_alarm));
            return;
        }

        long nowMills = System.currentTimeMillis();
        long rest = minnMills - nowMills;
        // ceil seconds
        rest += 60000;
        long day = rest / (24 * 60 * 60 * 1000);
        rest -= day * (24 * 60 * 60 * 1000);
        long hour = rest / (60 * 60 * 1000);
        rest -= hour * (60 * 60 * 1000);
        long minute = rest / (60 * 1000);

        // With a day or more left, only days and hours are shown, so the minutes are dropped.
        if (day > 0) {
            String text = getString(R.string.up_next_in_alarm);
            mNextAlarmMsgTv.setText(String.format(text, day, hour));
        } else {
            if (hour > 0) {
                String text = getString(R.string.up_next_in_alarm_h_min);
                mNextAlarmMsgTv.setText(String.format(text, hour, minute));
            } else {
                // minute is at most 1 only when under 60,000 ms remain. For example, 45 s becomes
                // 105,000 ms, which is minute 1, and the "a while" text is shown.
                if (minute <= 1) {
                    String aWhile = getString(R.string.up_next_in_alarm_a_while);
                    mNextAlarmMsgTv.setText(aWhile);
                } else {
                    String text = getString(R.string.up_next_in_alarm_only_min);
                    mNextAlarmMsgTv.setText(String.format(text, minute));
                }
            }
        }
    }

    /**
     * Closes the guide if its controller is known, then simulates a tap on the test icon. That
     * reaches onClick and opens showTestAlarmDialog.
     */
    private void onHighlightClick(View view) {
        Logger.debug("highlight click");
        if (guideController != null) {
            guideController.remove();
        }
        mActionTestAlarm.performClick();
    }

    private void onHighlightShown(View v, Controller controller) {
        guideController = controller;
    }

    /**
     * Stops showing the banner when ads are removed.
     */
    @Subscribe
    public void onEvent(RemoveAdsEvent event) {
        destroyAds();
    }

    private void destroyAds() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }

        // Setting the same adapter again makes RecyclerView rebind every row.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The list and adapter are created here, before any view exists, because onCreateView, the bus
     * handlers and onActivityResult all assume they are non-null. Default alarms are created
     * before the first load in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBusHolder.getInstance().register(this);
        alarmClocks = new ArrayList<>();
        adapter = new AlarmClockAdapter(getActivity(), alarmClocks);
        AlarmRepository.getInstance().createDefaultAlarms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alarm_clock, container, false);
        unbinder = ButterKnife.bind(this, root);

        emptyLayout = root.findViewById(R.id.empty_view);
        isUpgraded = PrefsHelper.getBoolean("upgrade_user", false);
        initRecyclerView(root);
        AlarmClockFragment.ItemListener listener = new AlarmClockFragment.ItemListener();
        adapter.setItemListener(listener);

        ImageView imageView = root.findViewById(R.id.action_test_alarm);
        imageView.setOnClickListener(this);

        maskView = root.findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);

        int defaultColor = getResources().getColor(R.color.app_primary);
        // The add button takes the saved theme_color, falling back to app_primary.
        // onColorChangeEvent updates it later.
        int themeColor = PrefsHelper.getInt("theme_color", defaultColor);
        mCreateNewAlarmBtn.setBackgroundTintList(ColorStateList.valueOf(themeColor));

        reloadAlarms();
        showTestAlarmGuide();
        return root;
    }

    /**
     * The one-second countdown loop starts only when the list has rows. The handler and runnable
     * are created on the first such resume and reused afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (needPrecautionCheck) {
            needPrecautionCheck = false;
            checkFloatingPermission();
        }

        // Refreshes the label at once, because time has passed while the fragment was not visible.
        updateNextAlarmText(alarmClocks);

        if (alarmClocks != null && alarmClocks.size() > 0) {
            if (handler == null) {
                handler = new Handler();
                refreshRunnable = this::refreshCountdown;
            }
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    /**
     * Hands the work to the shared single-thread executor, created on first use, so UI-thread
     * ticks never block on the computation.
     */
    private void updateCountdownAsync(List<AlarmClock> loadAll) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> AlarmClockFragment.this.computeCountdown(loadAll));
    }

    /**
     * Runs on the executor thread with the same earliest-time search and breakdown as
     * updateNextAlarmText. Only the final text update goes to the UI thread. If the fragment is
     * detached, getActivity() is null, and the resulting exception is logged.
     */
    private void computeCountdown(List<AlarmClock> loadAll) {
        long minnMills = 0;
        try {
            for (AlarmClock alarmClock : loadAll) {
                if (alarmClock.isOnOff()) {
                    long nextTime = AlarmScheduler.calculateNextTime(alarmClock.getHour(), alarmClock.getMinute(),
                            alarmClock.getWeeks(), alarmClock.isSkip());

                    if (minnMills == 0 || minnMills > nextTime) {
                        minnMills = nextTime;
                    }
                }

                if (alarmClock.isSnoozing()) {
                    if (minnMills == 0) {
                        minnMills = alarmClock.getSnoozeTime();
                    } else {
                        if (minnMills > alarmClock.getSnoozeTime()) {
                            minnMills = alarmClock.getSnoozeTime();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unlike updateNextAlarmText, nothing is written when no alarm is pending. The label
            // keeps its current text.
            if (minnMills == 0) {
                return;
            }

            long nowMills = System.currentTimeMillis();
            long rest = minnMills - nowMills;
            // ceil seconds
            rest += 60000;
            long day = rest / (24 * 60 * 60 * 1000);
            rest -= day * (24 * 60 * 60 * 1000);
            long hour = rest / (60 * 60 * 1000);
            rest -= hour * (60 * 60 * 1000);
            long minute = rest / (60 * 1000);

            // lastCountdownMinute holds the minute value last posted. When the minute has not
            // changed, the label is left alone, which avoids a UI post every second.
            if (lastCountdownMinute == minute) {
                return;
            }

            lastCountdownMinute = minute;
            Runnable updateUi = () -> AlarmClockFragment.this.updateCountdownText(day, hour, minute);
            // Views may only be touched on the main thread, so the text update is posted there.
            getActivity().runOnUiThread(updateUi);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Each tick sends a snapshot to the worker and re-posts itself. The loop continues until
     * onStop removes the runnable.
     */
    private void refreshCountdown() {
        // The worker gets its own copy, since the list changes on this thread meanwhile.
        updateCountdownAsync(new ArrayList<>(alarmClocks));
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Uses the same three thresholds as updateNextAlarmText, with format arguments of days and
     * hours, hours and minutes, or minutes alone. Exceptions, for example from a detached fragment
     * in getString, are logged.
     */
    private void updateCountdownText(long day, long hour, long minute) {
        try {
            if (day > 0) {
                String text = getString(R.string.up_next_in_alarm);
                mNextAlarmMsgTv.setText(String.format(text, day, hour));
            } else {
                if (hour > 0) {
                    String text = getString(R.string.up_next_in_alarm_h_min);
                    mNextAlarmMsgTv.setText(String.format(text, hour, minute));
                } else {
                    if (minute <= 1) {
                        String aWhile = getString(R.string.up_next_in_alarm_a_while);
                        mNextAlarmMsgTv.setText(aWhile);
                    } else {
                        String text = getString(R.string.up_next_in_alarm_only_min);
                        mNextAlarmMsgTv.setText(String.format(text, minute));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Removing the pending runnable stops the countdown loop while the fragment is not visible.
     * onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            try {
                handler.removeCallbacks(refreshRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        exitEditMode();
    }

    /**
     * Releases the ButterKnife bindings made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows an informational dialog about the test alarm, with only an OK button that does nothing
     * else.
     */
    @Subscribe
    public void onTestAlarmEvent(TestAlarmEvent event) {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.turn_on_test_alarm_title)
                .setMessage(R.string.turn_on_test_alarm_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .create()
                .show();
    }

    /**
     * Applies the new color to the add button right away and lets the adapter redraw its rows in
     * the new color.
     */
    @Subscribe
    public void onColorChangeEvent(ColorChangeEvent event) {
        mCreateNewAlarmBtn.setBackgroundTintList(ColorStateList.valueOf(event.getColor()));
        adapter.refreshThemeColor();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same fast-click guard as the list rows. Request code 1 makes onActivityResult save the new
     * alarm.
     */
    @OnClick(R.id.create_new_alarm_btn)
    public void onViewClicked() {
        if (AlarmScheduler.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), AlarmClockNewActivity.class);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.new_alarm_enter_anim, 0);
    }

    /**
     * Nothing loads with fewer than two alarms, because the ad row is inserted at index 2.
     * Failures retry with a growing delay: 2 s after the first failure, 8 s after the third, and
     * 64 s from the sixth onward.
     */
    private void loadNativeAd() {
        if (alarmClocks.size() < 2) {
            return;
        }
        try {
            AppLovinSdkSettings settings = new AppLovinSdkSettings(getActivity());
            nativeAdLoader = new MaxNativeAdLoader(AdUnitIds.getNativeId(), AppLovinSdk.getInstance(App.sdkKey, settings, getActivity()), getActivity());
            nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Logger.trace();
                }
            });
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                // Every retry uses a freshly built ad view. No retry happens once the activity is
                // gone or finishing.
                private void retryLoad() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    nativeAdLoader.loadAd(buildNativeAdView());
                }

                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    Logger.debug("Native ad has loaded.");
                    if (getActivity() == null) {
                        return;
                    }

                    if (getActivity().isFinishing()) {
                        return;
                    }

                    // If the adapter already holds an ad view, the ad is not inserted, so this
                    // callback never adds a second ad row.
                    if (adapter.getNativeAdView() != null) {
                        return;
                    }

                    // add(2, …) needs at least two elements. With exactly two alarms, the ad
                    // becomes the last row.
                    if (alarmClocks.size() < 2) {
                        return;
                    }

                    try {
                        // A previously held ad is destroyed before the new one replaces it in the
                        // field.
                        if (nativeAd != null) {
                            nativeAdLoader.destroy(nativeAd);
                        }
                        nativeAd = ad;
                        AlarmClockFragment.this.nativeAdView = nativeAdView;
                        AlarmClock adRow = new AlarmClock();
                        adRow.setItemType(1);
                        alarmClocks.add(2, adRow);
                        adapter.setNativeAdView(AlarmClockFragment.this.nativeAdView);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adRetryCount = 0;
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    Logger.error("Native ad failed to load with error: " + error.toString());
                    adRetryCount++;
                    // exponential backoff, capped at 64 seconds
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount)));
                    new Handler().postDelayed(() -> retryLoad(), delay);
                    // This clears the outer field, so the rebuild methods stop inserting ad
                    // placeholder rows until a later load succeeds.
                    nativeAdView = null;
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    Logger.trace();
                }
            });
            nativeAdLoader.loadAd(buildNativeAdView());
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * retryHandler and retryRunnable are used only by loadAds while the fragment has no activity.
     * onDestroy cancels them.
     */
    private Handler retryHandler;

    private Runnable retryRunnable;

    /**
     * Public entry point for starting ads. While getActivity() is null, it re-posts itself every 2
     * s until the fragment is attached. It then loads the native ad first and the banner second.
     */
    public void loadAds() {
        try {
            if (getActivity() == null) {
                if (retryRunnable == null) {
                    retryRunnable = this::loadAds;
                }

                if (retryHandler == null) {
                    retryHandler = new Handler();
                }

                retryHandler.postDelayed(retryRunnable, 2000);
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            loadNativeAd();
            loadBannerAd();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Undoes what onCreate and loadAds set up: it unregisters from the bus, cancels a pending ad
     * retry and destroys the banner and the held native ad. Any exception is logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            EventBusHolder.getInstance().unregister(this);
            if (retryHandler != null) {
                retryHandler.removeCallbacks(retryRunnable);
            }
            if (bannerAd != null) {
                bannerAd.destroy();
            }

            if (nativeAdLoader != null && nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }
}
