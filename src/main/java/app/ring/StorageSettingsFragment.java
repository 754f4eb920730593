/*
 * Runs a settings page that loads lazily: onCreateView only inflates the layout and keeps a
 * LoadTask, which refreshOnVisible runs the first time the page is visible to wire every row, show
 * the cache size and, unless "upgrade_user" is set, open a billing connection. The loaded flag
 * gates later cache refreshes and is cleared with the billing connection in onDestroyView, so each
 * new view is set up again. A completed purchase sets the flag and posts RemoveAdsEvent on the
 * shared bus. Buying goes through a confirm dialog, a network check, a product query and then the
 * purchase flow for the first product returned.
 */
package app.ring;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.AlarmScheduler;
import app.media.CacheUtils;
import app.media.LogUtil;
import app.media.NetworkUtils;
import app.media.PrefsHelper;
import app.media.EventBusHolder;
import app.media.ToastUtils;

import billing.BillingHelper;

import java.util.Arrays;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import logging.Logger;

import me.itangqi.waveloadingview.WaveLoadingView;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.activities.AboutActivity;
import me.alvanor.loudalarmclock.activities.AlarmDefaultsActivity;
import me.alvanor.loudalarmclock.activities.FAQActivity;
import me.alvanor.loudalarmclock.activities.ThemeActivity;
import me.alvanor.loudalarmclock.activities.ThemeManagerActivity;
import me.alvanor.loudalarmclock.activities.WeatherSettingActivity;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.bean.Event.WallpaperEvent;

import task.LoadTask;

public class StorageSettingsFragment extends LazyPageFragment {
    /**
     * The single in-app product that querySkuDetails asks for and the purchase flow then buys.
     */
    private static String productId = "super_sleeper";
    private BillingHelper billingManager;
    /**
     * True once loadTask has run for the current view; until then storageText and waveView are
     * unbound, so no refresh may run.
     */
    private boolean loaded;
    private LoadTask loadTask;
    private TextView storageText;
    private WaveLoadingView waveView;
    private ActivityManager activityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so
        // onWallpaperUpdate can fire even while the page is hidden.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The task captures this particular view, so running it sets up only the view created by
        // this call.
        this.loadTask = new LoadTask() {
            @Override
            public void load() {
                StorageSettingsFragment.this.activityManager = (ActivityManager) StorageSettingsFragment.this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                StorageSettingsFragment.this.inflateStub(view);
                StorageSettingsFragment.this.setupViews(view);
                // Set only after setupViews has bound the text and wave views, which every later
                // refreshStorageInfo call relies on.
                StorageSettingsFragment.this.loaded = true;
                // Upgraded users never get a billing connection, so billingManager stays null for
                // them and the purchase row never reaches the billing calls.
                if (!PrefsHelper.getBoolean("upgrade_user", false)) {
                    StorageSettingsFragment.this.billingManager = new BillingHelper(StorageSettingsFragment.this.getActivity(), new BillingHelper.PurchaseListener() {
                        @Override
                        public void onBillingReady() {
                            Logger.trace();
                        }

                        @Override
                        public void onPurchasesUpdated(List<Purchase> purchases) {
                            boolean isVip = false;
                            Logger.debug("purchases: " + purchases);
                            for (Purchase purchase : purchases) {
                                // Any purchase in state 1 counts; an empty list leaves isVip
                                // false, and the flag is never cleared here.
                                if (1 == purchase.getPurchaseState()) {
                                    isVip = true;
                                }
                            }
                            Logger.info("isVip: " + isVip);
                            // Re-checking the flag stops repeated purchase updates from posting
                            // RemoveAdsEvent more than once.
                            if (isVip && !PrefsHelper.getBoolean("upgrade_user", false)) {
                                PrefsHelper.putBoolean("upgrade_user", true);
                                EventBusHolder.getInstance().post(new RemoveAdsEvent());
                            }
                        }
                    });
                }
            }
        };
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.debug("Destroying helper.");
        // Null for upgraded users or when onDestroyView has already released the connection.
        if (this.billingManager != null) {
            this.billingManager.destroy();
        }
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later view is set up anew, with its own billing connection, when it is shown.
        this.loaded = false;
        if (this.billingManager != null) {
            this.billingManager.destroy();
            // Clearing the field keeps onDestroy from destroying the same connection a second
            // time.
            this.billingManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logVerbose("MoreFragment", "onResume");
        // A resume before the first load is skipped, since the storage views are not bound yet.
        if (this.loaded) {
            refreshStorageInfo();
        }
    }

    @Subscribe
    public void onWallpaperUpdate(WallpaperEvent event) {
        // Reapplies the current theme to the activity's home_container whenever a WallpaperEvent
        // arrives.
        AlarmScheduler.applyTheme(getActivity().findViewById(R.id.home_container), getActivity());
    }

    @Override
    protected void refreshOnVisible() {
        // On the first visible call this runs the load, which sets loaded, so the second check
        // also passes and the cache figure is refreshed again straight after setupViews did it.
        if (!this.loaded && this.isVisibleToUser && this.loadTask != null) {
            this.loadTask.load();
        }
        if (this.loaded && this.isVisibleToUser) {
            refreshStorageInfo();
        }
    }

    private void setupViews(View view) {
        this.storageText = view.findViewById(R.id.layout_settings_storage_text);
        this.waveView = view.findViewById(R.id.wave_loading_view);
        // Shows the current cache size as soon as the views are bound, before any row is wired.
        refreshStorageInfo();
        view.findViewById(R.id.layout_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeated taps so one tap opens only one screen.
                if (!AlarmScheduler.isFastClick()) {
                    AlarmScheduler.launch(StorageSettingsFragment.this.getActivity(), ThemeActivity.class);
                }
            }
        });
        view.findViewById(R.id.layout_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    StorageSettingsFragment.this.clearCacheAndAnimate();
                }
            }
        });
        view.findViewById(R.id.layout_settings_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    StorageSettingsFragment.this.sendFeedbackEmail();
                }
            }
        });
        view.findViewById(R.id.layout_settings_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    AlarmScheduler.launch(StorageSettingsFragment.this.getActivity(), AboutActivity.class);

                }
            }
        });
        view.findViewById(R.id.layout_settings_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    AlarmScheduler.openRating(StorageSettingsFragment.this.getActivity());
                }
            }
        });
        view.findViewById(R.id.layout_alarm_defaults).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    Intent intent = new Intent(StorageSettingsFragment.this.getActivity(), AlarmDefaultsActivity.class);
                    StorageSettingsFragment.this.startActivity(intent);
                }
            }
        });
        // openThemeManager applies the same fast-click guard as the other rows.
        view.findViewById(R.id.layout_settings_theme).setOnClickListener(this::openThemeManager);
        view.findViewById(R.id.layout_settings_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    AlarmScheduler.launch(StorageSettingsFragment.this.getActivity(), FAQActivity.class);
                }
            }
        });
        view.findViewById(R.id.layout_purchase_sleeper_bundle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AlarmScheduler.isFastClick()) {
                    // Upgraded users get a toast instead of the upgrade dialog, so no billing call
                    // is made for them.
                    if (PrefsHelper.getBoolean("upgrade_user", false)) {
                        ToastUtils.show(R.string.upgrade_user_toast);
                    } else {
                        StorageSettingsFragment.this.showUpgradeDialog();
                    }
                }
            }
        });
        view.findViewById(R.id.layout_weather_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmScheduler.launch(StorageSettingsFragment.this.getActivity(), WeatherSettingActivity.class);
            }
        });
        // 8 is View.GONE; the card is checked only here, so a purchase made while this view exists
        // hides it only when a new view is set up.
        if (PrefsHelper.getBoolean("upgrade_user", false)) {
            view.findViewById(R.id.layout_purchase_cardview).setVisibility(8);
        }
    }

    private void openThemeManager(View v) {
        if (!AlarmScheduler.isFastClick()) {
            startActivity(new Intent(getActivity(), ThemeManagerActivity.class));
        }
    }

    private void refreshStorageInfo() {
        String cacheSize = CacheUtils.getCacheSizeText(getActivity());
        this.storageText.setText(cacheSize);
        setStorageProgress(cacheSize);
    }

    /**
     * Maps the cache-size text to a wave fill percentage: "0KB" gives 0, any other KB value gives
     * 5, MB values climb in steps from 10 to 95, and any other unit gives 100. For example, "7MB"
     * falls under the 8 MB step and gives 30.
     */
    private void setStorageProgress(String cacheSize) {
        int progress = 0;
        if (cacheSize.contains("KB")) {
            if (!cacheSize.equals("0KB")) {
                progress = 5;
            }
        } else if (cacheSize.contains("MB")) {
            // Takes the text before the first "M" as a whole number, so "45MB" parses to 45 and
            // lands in the 50 MB step, giving 80.
            float sizeInMB = Integer.parseInt(cacheSize.split("M")[0]);
            if (sizeInMB < 2.0f) {
                progress = 10;
            } else if (sizeInMB < 3.0f) {
                progress = 15;
            } else if (sizeInMB < 4.0f) {
                progress = 20;
            } else if (sizeInMB < 6.0f) {
                progress = 25;
            } else if (sizeInMB < 8.0f) {
                progress = 30;
            } else if (sizeInMB < 10.0f) {
                progress = 35;
            } else if (sizeInMB < 15.0f) {
                progress = 40;
            } else if (sizeInMB < 20.0f) {
                progress = 45;
            } else if (sizeInMB < 25.0f) {
                progress = 50;
            } else if (sizeInMB < 30.0f) {
                progress = 60;
            } else if (sizeInMB < 40.0f) {
                progress = 70;
            } else if (sizeInMB < 50.0f) {
                progress = 80;
            } else if (sizeInMB < 60.0f) {
                progress = 90;
            } else {
                progress = 95;
            }
        } else {
            progress = 100;
        }
        this.waveView.setProgressValue(progress);
    }

    private void clearCacheAndAnimate() {
        // The figure still on screen is read before clearing, so the text can count down from the
        // old size to the new one.
        final String shownSize = this.storageText.getText().toString();
        int from = 0;
        CacheUtils.clearCache(getActivity());
        final String cacheSize = CacheUtils.getCacheSizeText(getActivity());
        // The wave jumps to the new level at once; only the text is animated.
        setStorageProgress(cacheSize);
        if (shownSize.contains("MB")) {
            from = Integer.parseInt(shownSize.split("MB")[0]);
        } else if (shownSize.contains("G")) {
            // Gigabyte values are turned into megabytes, so "2GB" starts the count at 2048.
            from = Integer.parseInt(shownSize.split("G")[0]) * 1024;
        } else {
            // Any other shown unit, such as KB, gets the new text directly with no animation.
            this.storageText.setText(cacheSize);
            return;
        }
        int to = 0;
        if (cacheSize.contains("KB")) {
            // A KB result is too small to count in whole megabytes, so the animation ends at 0.
            to = 0;
        } else if (cacheSize.contains("MB")) {
            to = Integer.parseInt(cacheSize.split("MB")[0]);
        } else {
            // A new size in neither KB nor MB is shown at once without animating.
            this.storageText.setText(cacheSize);
            return;
        }
        final int target = to;
        // For example, "120MB" cleared down to "0KB" counts 120 to 0 over one second.
        ValueAnimator textAnim = ValueAnimator.ofObject(new IntEvaluator(), from, to);
        textAnim.setDuration(1000);
        textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentVal = ((Integer) animation.getAnimatedValue()).intValue();
                // Intermediate frames show whole megabytes, and the final frame shows the exact
                // new text, so "0KB" replaces "0MB".
                if (currentVal != target) {
                    StorageSettingsFragment.this.storageText.setText(currentVal + "MB");
                } else {
                    StorageSettingsFragment.this.storageText.setText(cacheSize);
                }
            }
        });
        textAnim.start();
    }

    private void sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto URI is offered only to apps that handle email.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:support@mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Loud Alarm Clock Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildDebugInfo());
            startActivity(emailIntent);
        } catch (Exception e) {
            Logger.error(e.toString());
            ToastUtils.show(R.string.settings_main_feedback_error);
        }
    }

    private String buildDebugInfo() {
        // The blank lines leave room above the device details for the user's own message.
        String extraInfo = "";
        try {
            extraInfo = ("\n\n\n\n-- Helpful Info -- \n") + "Device: " + AlarmScheduler.getDeviceName() + "\n";
            extraInfo = (extraInfo + "Android version: " + Build.VERSION.RELEASE + "\n") + "App version: " + AlarmScheduler.getAppVersion(getActivity());
            return extraInfo;
        } catch (Exception e) {
            Logger.error(e.toString());
            return "";
        }
    }

    private void showBillingError() {
        // Shown when the product query returns a non-zero response code.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.text_error).setMessage(R.string.resotre_message_sku).setPositiveButton(R.string.ok, null).show();
    }

    private void showUpgradeDialog() {
        // Only the positive button goes on to the network check and product query; cancel just
        // closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dlg_unlock_vip_all_title).setMessage(R.string.dlg_unlock_vip_all_msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StorageSettingsFragment.this.onRestoreConfirmed(dialog, which);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void querySkuDetails() {
        // One product of type "inapp", built from productId.
        List<QueryProductDetailsParams.Product> products = Arrays.asList(new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build()});
        // The query result is handed to onSkuDetailsResult, which launches the purchase.
        this.billingManager.queryProductDetails(products, (billingResult, skuDetailsList) -> StorageSettingsFragment.this.onSkuDetailsResult(billingResult, skuDetailsList));
    }

    private void onSkuDetailsResult(BillingResult billingResult, List skuDetailsList) {
        // Response code 0 is the Play Billing success code; anything else is logged and shown as
        // an error dialog.
        if (billingResult.getResponseCode() != 0) {
            Logger.warn("Unsuccessful query for type: inapp. Error code: " + billingResult.getResponseCode());
            showBillingError();
        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
            Logger.debug("skuDetailsList.size(): " + skuDetailsList.size());
            this.billingManager.launchPurchaseFlow((ProductDetails) skuDetailsList.get(0));
        }
    }

    private void inflateStub(View view) {
        ((ViewStub) view.findViewById(R.id.stub_feedback_layout)).inflate();
        view.findViewById(R.id.layout_settings_theme_box).setVisibility(View.GONE);
    }

    private void onRestoreConfirmed(DialogInterface dialog, int whichButton) {
        // With no network the flow stops here without telling the user.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        querySkuDetails();
    }
}
