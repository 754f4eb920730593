// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// the listener of a banner (MaxAdView).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
