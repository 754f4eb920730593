// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// the mediation provider names.
package com.applovin.sdk;

public class AppLovinMediationProvider {

    public static final String MAX = "max";
}
