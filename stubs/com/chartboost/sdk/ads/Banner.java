package com.chartboost.sdk.ads;

/** Stand-in for Chartboost's banner: a class the holders search for. */
public class Banner {
}
