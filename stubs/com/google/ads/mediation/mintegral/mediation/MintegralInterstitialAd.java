package com.google.ads.mediation.mintegral.mediation;

/** Stand-in for the Google mediation adapter's Mintegral interstitial: a class the holders search for. */
public class MintegralInterstitialAd {
}
