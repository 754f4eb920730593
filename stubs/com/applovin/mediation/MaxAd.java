// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// a loaded ad (the stand-in never loads one).
package com.applovin.mediation;

public interface MaxAd {
}
