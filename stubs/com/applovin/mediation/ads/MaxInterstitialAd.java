// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// a full-screen ad: every load reports failure to its listener on the main thread, so it is
// never ready and showAd shows nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {

    private final String adUnitId;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    /** No ad is shown, so the parameters change nothing. */
    public void setExtraParameter(String key, String value) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
        });
    }

    public boolean isReady() {
        // Always false here, since no load succeeds; the SDK returns true once an ad has loaded.
        return false;
    }

    public void showAd(ViewGroup containerView, Lifecycle lifecycle) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
