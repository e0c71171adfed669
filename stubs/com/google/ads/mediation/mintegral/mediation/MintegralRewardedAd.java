package com.google.ads.mediation.mintegral.mediation;

/** Stand-in for the Google mediation adapter's Mintegral rewarded ad: a class the holders search for. */
public class MintegralRewardedAd {
}
