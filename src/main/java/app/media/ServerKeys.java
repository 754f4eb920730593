package app.media;

import me.alvanor.loudalarmclock.App;

/**
 * Each getter chooses between two ids by App.isUseKakuAd(). The flag is read on every call, so a
 * change applies to the next call.
 */
public class ServerKeys {
    public static String getFirstKey() {
        String values;
        if (App.isUseKakuAd()) {
            values = "YOUR_AD_UNIT_ID_1";
        } else {
            values = "YOUR_AD_UNIT_ID_2";
        }
        return values;
    }

    public static String getSecondKey() {
        String values;
        if (App.isUseKakuAd()) {
            values = "YOUR_AD_UNIT_ID_3";
        } else {
            values = "YOUR_AD_UNIT_ID_4";
        }
        return values;
    }

    public static String getThirdKey() {
        String values;
        if (App.isUseKakuAd()) {
            values = "YOUR_AD_UNIT_ID_5";
        } else {
            values = "YOUR_AD_UNIT_ID_6";
        }
        return values;
    }
}
