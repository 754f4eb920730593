/*
 * Drives the screen shown over the lock screen after an alarm, with the clock, date, a random
 * quote, local weather and ads. onCreate binds the views and registers for bus events. It then
 * either shows placeholder weather or starts the location permission flow, whose events lead to a
 * location service, a weather fetch and showWeather. A background ClockTicker thread polls the
 * time every second and posts changes to the UI thread until onDestroy clears the shared running
 * flag. Unless the stored "upgrade_user" flag is set, the ad SDK is initialized, and its callback
 * loads the banner, native and interstitial ads. The back and ready buttons close the screen
 * through showInterstitialAndFinish.
 */
package me.alvanor.loudalarmclock.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.AlarmScheduler;
import app.media.NetworkUtils;
import app.media.AdUnitIds;
import app.media.EventBusHolder;
import app.media.PermissionUtil;
import app.media.PrefsHelper;
import app.media.ShortDateFormatter;
import app.media.ToastUtils;
import app.media.WeatherClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.SoulPermission;

import xml.XmlContentHandler;
import xml.XmlReader;

import xmlmodel.QuoteEntry;
import xmlmodel.QuoteNode;
import xmlmodel.QuotesDocument;

import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import logging.Logger;

import app.callback.WeatherCallback;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import events.HideLoadingEvent;
import events.LocationUpdateEvent;
import events.PermissionDeniedEvent;
import events.PermissionGrantedEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.alvanor.loudalarmclock.App;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.WeatherApi;
import me.alvanor.loudalarmclock.service.LocationService;

/**
 * Activity that owns every view, ad object and background ticker for the today screen; all are
 * released in onDestroy.
 */
public class TodayActivity extends BaseActivity {

    @BindView(R.id.status_text_iv)
    TextView mWeatherInfoTv;
    /**
     * Shows the permission rationale or the no-permission hint; tapping it calls onViewClicked,
     * which asks for location permission again.
     */
    @BindView(R.id.status_tv)
    TextView mPermissionTv;
    @BindView(R.id.weather_icon_iv)
    ImageView mCurrentWeatherIv;
    @BindView(R.id.temp_tv)
    TextView mTempTv;
    @BindView(R.id.temp_low_tv)
    TextView mTempLowTv;
    @BindView(R.id.temp_high_tv)
    TextView mTempHighTv;
    @BindView(R.id.progress_container_bg)
    RelativeLayout mTempGroupBackground;
    @BindView(R.id.today_background_container)
    FrameLayout mBackground;
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.date_tv)
    TextView mDateTv;
    @BindView(R.id.inspiration_content_tv)
    TextView mInspirationContentTv;
    @BindView(R.id.inspiration_title_tv)
    TextView mInspirationTitleTv;
    @BindView(R.id.inspiration_bg)
    LinearLayout mInspirationBackground;
    @BindView(R.id.loading_group)
    FrameLayout mLoadingGroup;
    @BindView(R.id.temp_group)
    LinearLayout mTempGroup;
    @BindView(R.id.ready_btn)
    Button mReadyBtn;

    /**
     * Number of consecutive interstitial load failures, used as the exponent of the retry delay
     * and reset to zero on a successful load.
     */
    private int adRetryCount = 0;
    /**
     * Banner view created in loadBannerAd; kept so onDestroy can destroy it.
     */
    MaxAdView adView;
    /**
     * True only between a successful interstitial load and the ad being hidden or failing;
     * showInterstitialAndFinish reads it to decide whether to show an ad before closing.
     */
    protected boolean interstitialReady;
    /**
     * Interstitial created in loadInterstitialAd and destroyed in onDestroy; null until the ad SDK
     * finishes initializing.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Determine whether to show 12 or 24 hours.
     */
    private boolean is24Hour;
    /**
     * Volatile because onDestroy writes it on the UI thread while ClockTicker reads it on its own
     * thread; setting it false ends the loop within about one second.
     */
    private volatile boolean running = true;
    /**
     * Last time string put on screen, seeded in onCreate, so the ticker only touches the view when
     * the minute text actually changes.
     */
    private String lastTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the activity turn the screen on and appear above the keyguard, so it is
        // visible when it is launched on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_today);
        ButterKnife.bind(this);

        mActionBack.setOnClickListener(this::onBackClicked);
        mReadyBtn.setOnClickListener(this::onReadyClicked);

        // Registered after the views are bound, because the event handlers touch them.
        // Before the permission check, whose callback posts PermissionGrantedEvent.
        // Unregistered in onDestroy.
        EventBusHolder.getInstance().register(this);

        // Both panels take the user's theme color, with blue as the default. setAlpha(50) on the
        // drawable, on a 0 to 255 scale, leaves them about 20% opaque so the background shows
        // through.
        mTempGroupBackground.setBackgroundColor(PrefsHelper.getInt("theme_color", getResources().getColor(R.color.blue)));
        mTempGroupBackground.getBackground().setAlpha(50);
        mInspirationBackground.setBackgroundColor(PrefsHelper.getInt("theme_color", getResources().getColor(R.color.blue)));
        mInspirationBackground.getBackground().setAlpha(50);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AmericanTypewriter.ttc");
        mInspirationContentTv.setTypeface(typeface);
        mInspirationTitleTv.setTypeface(typeface);

        AlarmScheduler.applyTheme(mBackground, this);

        // When this check returns true, fixed sample weather is shown with the permission hint.
        // Otherwise the permission and location flow starts, which shows loading and then real
        // data through bus events.
        if (PermissionUtil.anyPermissionMissing(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showDefaultWeather();
        } else {
            requestLocationPermission();
        }

        // Read once here; ClockTicker uses the same flag, so a change to the system 12/24-hour
        // setting is not picked up until the activity is recreated.
        is24Hour = DateFormat.is24HourFormat(this);
        SimpleDateFormat df = new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm",
                Locale.getDefault());
        mTimeTv.setText(df.format(new Date()));
        // Seeding lastTime with the text just set keeps the first ticker pass from rewriting the
        // same value.
        lastTime = mTimeTv.getText().toString();

        // Keep the time text updated in the background.
        new Thread(new ClockTicker()).start();

        mDateTv.setText(ShortDateFormatter.formatDate(System.currentTimeMillis()));

        showInspiration();

        // Initialize the AppLovin SDK
        if (!PrefsHelper.getBoolean("upgrade_user", false)) {
            // The SDK is only set up for users without the "upgrade_user" flag; for them adView,
            // interstitialAd and nativeAdLoader stay null, and the back and ready buttons finish
            // at once.
            initializeAppLovinSdk();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so the ticker thread stops posting UI updates to an activity that is being
        // torn down.
        running = false;

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();

        // Destroy SDK components to prevent leaks
        try {
            if (adView != null) adView.destroy();
            // Both the loader and the current ad are needed to destroy the native ad; if no native
            // ad has loaded yet, nothing is destroyed.
            if (nativeAdLoader != null && nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        EventBusHolder.getInstance().unregister(this);

        try {
            // Sends the location service an intent carrying "extra_stop" rather than calling
            // stopService; any failure is only printed.
            Intent in = new Intent(this, LocationService.class);
            in.putExtra("extra_stop", true);
            startService(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls once per second on its own thread and hands the view update to the UI thread, because
     * views may only be changed there.
     */
    private class ClockTicker implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeping one second means a minute change shows up at most about a second
                    // late; for example, 9:59 becomes 10:00 on the first poll after the minute
                    // turns.
                    Thread.sleep(1000);  // the time text only changes when the minute changes.

                    final SimpleDateFormat df = new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm",
                            Locale.getDefault());
                    final CharSequence newTime = df.format(System.currentTimeMillis());

                    // The comparison skips the UI post for the 59 or so polls each minute whose
                    // text is unchanged.
                    if (newTime != null && !lastTime.equals(newTime.toString())) {
                        runOnUiThread(() -> {
                            mTimeTv.setText(newTime);
                            lastTime = mTimeTv.getText().toString();
                        });
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // On API 21 and above finishAfterTransition lets any shared-element exit transition
            // play; older versions just finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back arrow and the ready button share the same close path, which may show an
     * interstitial first.
     */
    private void onBackClicked(View view) {
        showInterstitialAndFinish();
    }

    private void onReadyClicked(View view) {
        showInterstitialAndFinish();
    }

    @OnClick(R.id.status_tv)
    public void onViewClicked() {
        // on click permission.
        requestLocationPermission();
    }

    /**
     * Fetches weather whenever a location update is posted; loadWeather itself moves all view work
     * to the UI thread.
     */
    @Subscribe
    public void onEvent(LocationUpdateEvent event) {
        loadWeather();
    }

    /**
     * Bus events may arrive on whatever thread posted them, so each view change here is sent to
     * the UI thread.
     */
    @Subscribe
    public void onEvent(PermissionDeniedEvent event) {
        runOnUiThread(this::showPermissionDenied);
    }

    @Subscribe
    public void onEvent(PermissionGrantedEvent event) {
        runOnUiThread(this::showLoading);
    }

    @Subscribe
    public void onEvent(HideLoadingEvent event) {
        runOnUiThread(this::hideLoadingOnUiThread);
    }

    private void showPermissionDenied() {
        mPermissionTv.setVisibility(View.VISIBLE);
        mPermissionTv.setText(R.string.location_permission_rationale_ui);
        mLoadingGroup.setVisibility(View.GONE);
    }

    private void showLoading(){
        mPermissionTv.setVisibility(View.GONE);
        mLoadingGroup.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        mLoadingGroup.setVisibility(View.GONE);
    }

    /**
     * Posts hideLoading to the UI thread; it is what the HideLoadingEvent handler runs.
     */
    private void hideLoadingOnUiThread(){
        runOnUiThread(this::hideLoading);
    }

    /**
     * Builds a new interstitial, wires its callbacks and starts the first load. onFinishedListener
     * runs when a shown ad is dismissed; onSdkInitialized passes finish, so closing the ad also
     * closes the activity.
     */
    protected void loadInterstitialAd(final OnFinishedListener onFinishedListener) {
        interstitialReady = false;
        // Create an AppLovin Interstitial Ad
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);
        interstitialAd = new MaxInterstitialAd(AdUnitIds.getInterstitialId(), AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this), this);
        interstitialAd.setExtraParameter("container_view_ads", "true");

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                Logger.info("onInterstitialLoaded");
                try {
                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                    if (interstitialAd.isReady()) {
                        interstitialReady = true;
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
                // Resetting here makes the next failure start the backoff again at 2 seconds.
                adRetryCount = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger.info("onInterstitialFailed");
                interstitialReady = false;
                // Interstitial ad failed to load. Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
                adRetryCount++;
                // The delay is 2 to the power of the retry count, in seconds, with the exponent
                // capped at 6. The first failure waits 2 s, the second 4 s, and the sixth and
                // every later one 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount)));
                new Handler().postDelayed(this::reload, delayMillis);
            }

            private void reload() {
                //如果已经关闭了
                if (isFinishing()) {
                } else {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                Logger.info("onAdDisplayed");
                // Sets the flag shared with MainActivity and the local adDisplayed flag; the
                // latter stops finishIfNotShown from closing the activity under the ad.
                MainActivity.interstitialShowing = true;
                adDisplayed = true;
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                Logger.info("onAdDisplayFailed");
                // Interstitial ad failed to display. Load the next ad
                if (interstitialAd != null) {
                    // The listener is not called here, so when display fails, adDisplayed stays
                    // false and the 500 ms check in showInterstitialAndFinish finishes the
                    // activity instead.
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                Logger.info("onInterstitialDismissed");
                MainActivity.interstitialShowing = false;
                interstitialReady = false;

                // This is the only path that closes the activity after an interstitial has
                // actually been shown.
                if (onFinishedListener != null) {
                    onFinishedListener.onComplete();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.info("onAdClicked");
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Fills the weather panel from a parsed response, choosing Celsius or Fahrenheit by the
     * "display_fahrenheit" preference, which defaults to Fahrenheit.
     */
    private void showWeather(final WeatherApi weatherData) {

        WeatherApi.CurrentBean currently = weatherData.current;
        // The casts truncate toward zero: 72.9 becomes 72, and -3.7 becomes -3.
        int tempCurrentF = (int) currently.temp_f;
        int tempCurrentC = (int) currently.temp_c;

        int currentTemp = tempCurrentF;

        if (!PrefsHelper.getBoolean("display_fahrenheit", true)) {
            currentTemp = tempCurrentC;
        }

        mTempTv.setText(currentTemp + "°");

        String tempHigh;
        String tempLow;

        // Today's high and low come from the first forecast day; an empty or missing forecast
        // throws, and the catch in parseResponse hides the status views.
        WeatherApi.ForecastBean.ForecastdayBean daily = weatherData.forecast.forecastday.get(0);
        WeatherApi.ForecastBean.ForecastdayBean.DayBean today = daily.day;

        int maxF = (int) today.maxtemp_f;
        int minF = (int) today.mintemp_f;

        int maxC = (int) today.maxtemp_c;
        int minC = (int) today.mintemp_c;

        if (!PrefsHelper.getBoolean("display_fahrenheit", true)) {
            tempHigh = maxC + "°";
            tempLow = minC + "°";
        } else {
            tempHigh = maxF + "°";
            tempLow = minF + "°";
        }

        mTempHighTv.setText(tempHigh);
        mTempLowTv.setText(tempLow);

        mCurrentWeatherIv.setImageResource(AlarmScheduler.getWeatherIcon(currently.condition.code, false));

        // A missing or empty condition text is shown as "N/A"; otherwise it is lower-cased. The
        // second format argument is always an empty string.
        mWeatherInfoTv.setText(getString(R.string.weather_status, (TextUtils.isEmpty(currently.condition.text)) ? "N/A" : currently.condition.text.toLowerCase(), ""));

        mPermissionTv.setVisibility(View.GONE);
        mLoadingGroup.setVisibility(View.GONE);

    }

    /**
     * Fills the panel with fixed sample values (90°, high 96°, low 75° in Fahrenheit, or 26°, 32°,
     * 20° in Celsius) and a no-data message.
     */
    private void showDefaultWeather() {

        int currentTemp = 90;
        String tempHigh = "96°";
        String tempLow = "75°";

        if (!PrefsHelper.getBoolean("display_fahrenheit", true)) {
            currentTemp = 26;
            tempHigh = "32°";
            tempLow = "20°";
        }

        mTempTv.setText(currentTemp + "°");

        mTempHighTv.setText(tempHigh);
        mTempLowTv.setText(tempLow);

        mCurrentWeatherIv.setImageResource(R.drawable.today_icon_weather);

        mWeatherInfoTv.setText(R.string.no_data_currently_for_your_location);

        // The permission text stays visible so the user can tap it and start the permission
        // request.
        mPermissionTv.setVisibility(View.VISIBLE);

    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // first check network
        if (!NetworkUtils.isNetworkAvailable(this)) {
            try {
                ToastUtils.show(this, getString(R.string.network_unreachable));
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            return;
        }

        try {
            SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    new CheckRequestPermissionsListener() {
                        // A denial is logged and posted; PermissionDeniedEvent shows the rationale.
                        @Override
                        public void onPermissionDenied(Permission[] permissions) {
                            Logger.warn("permission denied!");
                            EventBusHolder.getInstance().post(new PermissionDeniedEvent());
                        }

                        @Override
                        public void onAllPermissionOk(Permission[] permissions) {
                            // The granted event switches the UI to loading before the location
                            // service starts.
                            EventBusHolder.getInstance().post(new PermissionGrantedEvent());
                            startLocationService();
                        }
                    });
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void startLocationService() {
        Intent in = new Intent(this, LocationService.class);
        // From API 26 on, a background-started service must be started with
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(in);
        } else {
            startService(in);
        }
    }

    /**
     * The binder maps the views in max_native_ad_view to the ad's title, body, icon, media and
     * call-to-action slots; the resulting view is passed to the loader, which fills it.
     */
    private MaxNativeAdView createNativeAdView() {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.max_native_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        return new MaxNativeAdView(binder, this);
    }

    /**
     * The ad is shown only when it has loaded and the SDK reports it is initialized; otherwise the
     * activity finishes at once.
     */
    private void showInterstitialAndFinish() {
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);
        if (interstitialReady && (AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this).isInitialized())) {
            interstitialAd.showAd(mBackground, this.getLifecycle());
            // If onAdDisplayed has not fired within 500 ms, the activity finishes without waiting.
            // If it has fired, finishing is left to onAdHidden.
            new Handler().postDelayed(this::finishIfNotShown, 500L);
        } else {
            finish();
        }
    }

    private void finishIfNotShown() {
        if (!adDisplayed) {
            finish();
        }
    }

    /**
     * Set by the interstitial's onAdDisplayed callback and read by finishIfNotShown.
     */
    private boolean adDisplayed;

    /**
     * Created in loadNativeAd and used both to destroy the previous ad on reload and to clean up
     * in onDestroy.
     */
    private MaxNativeAdLoader nativeAdLoader;

    /**
     * The currently displayed native ad, replaced on each load.
     */
    private MaxAd nativeAd;

    private void hideStatusOnUiThread() {
        runOnUiThread(this::hideStatus);
    }

    /**
     * Creates a full-width banner at the banner_height dimension and adds it to ad_container. The
     * container is made visible when an ad loads and hidden when loading fails, unless the
     * activity is finishing.
     */
    private void loadBannerAd() {
        try {
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);
            adView = new MaxAdView(AdUnitIds.getBannerId(), AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this), this);

            final int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
            adView.setBackgroundColor(getResources().getColor(R.color.white));

            // Add ad view to view.
            final ViewGroup adContainer = findViewById(R.id.ad_container);
            adContainer.addView(adView);

            adView.loadAd();
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    Logger.debug("onBannerLoaded");
                    if (!isFinishing()) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd maxAd) {
                    Logger.debug("onBannerAdDisplayed");
                }

                @Override
                public void onAdHidden(final MaxAd maxAd) {
                    Logger.debug("onBannerAdHidden");
                }

                @Override
                public void onAdClicked(final MaxAd maxAd) {
                    Logger.info("onBannerClicked");
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    Logger.warn("onBannerFailed:" + error.toString());
                    if (!isFinishing()) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                    Logger.info("onBannerAdDisplayFailed");
                }

                @Override
                public void onAdExpanded(final MaxAd maxAd) {
                    Logger.info("onBannerExpanded");
                }

                @Override
                public void onAdCollapsed(final MaxAd maxAd) {
                    Logger.info("onBannerCollapsed");
                }
            });

        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void hideStatus() {
        mPermissionTv.setVisibility(View.GONE);
        mLoadingGroup.setVisibility(View.GONE);
    }

    /**
     * Reads the stored coordinates and fetches weather asynchronously. Missing or empty
     * coordinates, no network, a fetch error or any exception each hide the status and loading
     * views.
     */
    private void loadWeather() {
        try {
            final String lat = PrefsHelper.getString("lat", null);
            final String lon = PrefsHelper.getString("lon", null);
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                hideStatusOnUiThread();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(this)) {
                // Don't bother trying to do it.
                hideStatusOnUiThread();
                return;
            }

            // fetch weather data async
            WeatherClient.fetchWeatherAsync(lat, lon, new WeatherCallback() {

                @Override
                public void onSuccess(final String response) {
                    // A response arriving after the activity started finishing is dropped, so the
                    // views are not updated.
                    if (isFinishing()) {//如果已经关闭了
                        return;
                    }
                    runOnUiThread(() -> {
                        parseResponse(response);
                    });
                }

                @Override
                public void onError(final Exception e) {
                    Logger.error(e.toString());
                    hideStatusOnUiThread();
                }

                private void parseResponse(String response) {
                    try {
                        // When Gson yields null, for example for an empty body, or parsing throws,
                        // the status and loading views are hidden and the sample or previous
                        // values stay on screen.
                        WeatherApi weatherData = new Gson().fromJson(response, WeatherApi.class);
                        Logger.info(response);

                        if (weatherData == null) {
                            mPermissionTv.setVisibility(View.GONE);
                            mLoadingGroup.setVisibility(View.GONE);
                            return;
                        }

                        showWeather(weatherData);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        mPermissionTv.setVisibility(View.GONE);
                        mLoadingGroup.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error("initWeather()" + e.toString());
            hideStatusOnUiThread();
        }
    }

    // Inspiration
    private void showInspiration() {
        // Parses quotes.xml from assets. Each map key is a quote's text and its entry holds the
        // author, and one pair is picked at random. A parse failure is only logged here; any
        // exception after that ends the method through the outer catch.
        try {
            XmlReader reader = new XmlReader();
            reader.setContentHandler(new XmlContentHandler());
            // inputStream is where the XML config is.
            AssetManager assetMgr = getAssets();
            try {
                reader.parse(assetMgr.open("quotes.xml"));
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            XmlContentHandler handler = (XmlContentHandler) reader.getContentHandler();

            QuotesDocument config = (QuotesDocument) handler.getRoot().getDocument();

            List<String> authors = new ArrayList<>();
            List<String> quotes = new ArrayList<>();

            final Map<String, QuoteNode> quotesMap = config.getQuotes();
            // Authors and quotes are appended together, so index n refers to the same quote in
            // both lists. An entry that fails to cast or read is skipped in both lists.
            for (String key : quotesMap.keySet()) {
                try {
                    QuoteEntry entry = (QuoteEntry) quotesMap.get(key);
                    authors.add(entry.getAuthor());
                    // Strips line breaks and a fixed run of spaces, which removes the XML
                    // indentation from multi-line quotes.
                    quotes.add(key.replaceAll("\n", "")
                            .replaceAll("           ", ""));
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }

            // With no quotes, the method returns early and the inspiration views keep their layout
            // text.
            if (authors.size() == 0) return;

            // nextInt(size) returns 0 to size-1; with 3 quotes, n is 0, 1 or 2.
            int n = new Random().nextInt(authors.size());
            if (n >= authors.size()) {
                n = n - 1;
            }
            mInspirationContentTv.setText(quotes.get(n));
            mInspirationTitleTv.setText("-- " + authors.get(n));
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Enables the terms and privacy flow, selects MAX mediation, mutes ads and turns off verbose
     * logging, then starts initialization. onSdkInitialized runs when initialization completes.
     */
    private void initializeAppLovinSdk() {
        try {
            // Configure SDK
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);
            appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("http://privacy.example/privacy-policy.html"));
            // Initialize the AppLovin SDK
            AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this).setMediationProvider(AppLovinMediationProvider.MAX);
            AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this).getSettings().setMuted(true);
            AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this).getSettings().setVerboseLogging(false);
            AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this).initializeSdk(this::onSdkInitialized);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Ads are loaded only after initialization, because each loader is built on the initialized
     * SDK instance. The banner, native and interstitial loads are started here in that order.
     */
    private void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        // AppLovin SDK is initialized, start loading ads
        Logger.info("onInitializationFinished");

        try {
            loadBannerAd();
            loadNativeAd();
            loadInterstitialAd(this::finish);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void loadNativeAd() {
        try {
            // Create a native ad loader
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);
            nativeAdLoader = new MaxNativeAdLoader(AdUnitIds.getNativeId(), AppLovinSdk.getInstance(App.sdkKey, appLovinSdkSettings, this), this);
            nativeAdLoader.setRevenueListener(ad -> Logger.trace());

            // When a native ad loads, any earlier one is destroyed and the new view replaces the
            // contents of native_ad_layout. Load failures and clicks are only traced, and the
            // first load is started with a freshly built view.
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    Logger.info("Native ad has loaded.");
                    // Skips attaching the ad view when the activity is already finishing.
                    if (isFinishing()) return;
                    try {
                        // Clean up any pre-existing native ad to prevent memory leaks.
                        if (nativeAd != null) {
                            nativeAdLoader.destroy(nativeAd);
                        }

                        // Save ad for cleanup.
                        nativeAd = ad;
                        FrameLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(nativeAdView);
                        nativeAdLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    Logger.trace();
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    Logger.trace();
                }
            });

            // Load the first ad
            nativeAdLoader.loadAd(createNativeAdView());
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Callback that the interstitial's onAdHidden invokes once a shown ad has been dismissed.
     */
    public interface OnFinishedListener {
        void onComplete();
    }
}
