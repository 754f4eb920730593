// Stand-in for the AppLovin MAX ad SDK (com.applovin:applovin-sdk, an ad service; plain stand-in):
// the configuration initializeSdk hands to its listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
