package com.inmobi.ads;

/** Stand-in for InMobi's interstitial ad: a class the holders search for. */
public class InMobiInterstitial {
}
