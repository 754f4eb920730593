// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// the settings of the terms and privacy policy flow (the stand-in shows no flow).
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {

    public void setEnabled(boolean enabled) {
    }

    public void setPrivacyPolicyUri(Uri privacyPolicyUri) {
    }
}
