package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' rewarded ad: a class the holders search for. */
public class RewardedAd {
}
