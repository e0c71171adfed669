package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' RewardVideoAd: a class the holders search for. */
public class RewardVideoAd {
}
