package com.google.android.gms.ads.interstitial;

/** Stand-in for Google Mobile Ads' interstitial ad: a class the holders search for. */
public class InterstitialAd {
}
