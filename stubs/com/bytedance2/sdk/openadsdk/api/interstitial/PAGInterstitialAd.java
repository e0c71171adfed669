package com.bytedance2.sdk.openadsdk.api.interstitial;

/**
 * Stand-in for Pangle's interstitial ad (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd,
 * imported under com.bytedance2): a class the holders search for.
 */
public class PAGInterstitialAd {
}
