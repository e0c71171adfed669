package com.facebook.ads;

/** Stand-in for Audience Network's interstitial ad: a class the holders search for. */
public class InterstitialAd {
}
