package com.facebook.ads;

/** Stand-in for Facebook Audience Network's rewarded video ad: a class the holders search for. */
public class RewardedVideoAd {
}
