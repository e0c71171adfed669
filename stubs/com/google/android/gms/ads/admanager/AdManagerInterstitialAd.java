package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Stand-in for Google Ad Manager's interstitial ad, which is an InterstitialAd. */
public class AdManagerInterstitialAd extends InterstitialAd {
}
