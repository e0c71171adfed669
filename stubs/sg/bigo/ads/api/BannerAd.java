package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' BannerAd: a class the holders search for. */
public class BannerAd {
}
