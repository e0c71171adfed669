package com.mbrg.adapter.custom.rewardbetaadapter;

/** Stand-in for Mintegral's AdMob custom rewarded adapter: a class the holders search for. */
public class AdmobNewRewardVideoAdapter {
}
