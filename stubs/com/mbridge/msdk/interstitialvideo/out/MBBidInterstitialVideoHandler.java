package com.mbridge.msdk.interstitialvideo.out;

/** Stand-in for Mintegral's bidding interstitial video handler: a class the holders search for. */
public class MBBidInterstitialVideoHandler {
}
