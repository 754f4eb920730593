// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// the SDK settings; none changes what the stand-in does.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {

    private final AppLovinTermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings =
            new AppLovinTermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    /** No ad plays, so there is no sound to mute. */
    public void setMuted(boolean muted) {
    }

    /** The stand-in logs nothing. */
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
