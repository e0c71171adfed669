package com.google.ads.mediation.applovin;

/** Stand-in for AppLovin's AdMob mediation adapter: a class the holders search for. */
public class AppLovinMediationAdapter {
}
