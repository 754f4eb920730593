/*
 * Static lookups only: each getter keeps no state and returns one of two fixed strings, so callers
 * need no instance and get the id matching the flag at the moment of the call.
 */
package app.media;

import me.alvanor.loudalarmclock.App;

/**
 * The banner, interstitial and native ad unit ids. Each getter chooses between two ids by
 * App.isUseKakuAd(). The flag is read on every call, so a change applies to the next call.
 */
public class AdUnitIds {
    /**
     * The three getters share one shape; another ad format would follow the same two-way branch.
     */
    public static String getBannerId() {
        String adUnitId;
        if (App.isUseKakuAd()) {
            adUnitId = "YOUR_AD_UNIT_ID_1";
        } else {
            adUnitId = "YOUR_AD_UNIT_ID_2";
        }
        return adUnitId;
    }

    public static String getInterstitialId() {
        String adUnitId;
        if (App.isUseKakuAd()) {
            adUnitId = "YOUR_AD_UNIT_ID_3";
        } else {
            adUnitId = "YOUR_AD_UNIT_ID_4";
        }
        return adUnitId;
    }

    public static String getNativeId() {
        String adUnitId;
        if (App.isUseKakuAd()) {
            adUnitId = "YOUR_AD_UNIT_ID_5";
        } else {
            adUnitId = "YOUR_AD_UNIT_ID_6";
        }
        return adUnitId;
    }
}
