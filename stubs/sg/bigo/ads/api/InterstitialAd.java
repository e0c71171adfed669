package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' InterstitialAd: a class the holders search for. */
public class InterstitialAd {
}
