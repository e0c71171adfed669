package com.mbridge.msdk.out;

/** Stand-in for Mintegral's reward of a closed rewarded ad. */
public class RewardInfo {
}
