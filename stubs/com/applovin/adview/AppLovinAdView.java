package com.applovin.adview;

/** Stand-in for AppLovin's banner view: a class the holders search for. */
public class AppLovinAdView {
}
