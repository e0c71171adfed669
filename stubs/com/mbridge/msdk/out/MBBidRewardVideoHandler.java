package com.mbridge.msdk.out;

/** Stand-in for Mintegral's bidding rewarded video handler: a class the holders search for. */
public class MBBidRewardVideoHandler {
}
