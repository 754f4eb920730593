// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// told when a shown ad earns (never, in the stand-in).
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
