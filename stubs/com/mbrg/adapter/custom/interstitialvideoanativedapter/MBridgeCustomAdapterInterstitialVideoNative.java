package com.mbrg.adapter.custom.interstitialvideoanativedapter;

/** Stand-in for Mintegral's AdMob custom interstitial adapter: a class the holders search for. */
public class MBridgeCustomAdapterInterstitialVideoNative {
}
