/*
 * Each name joins a format and a content kind: INTERSTITIAL_VAST is an interstitial with VAST
 * content.
 */
package p.haeg.adapters

/** An ad's format together with the kind of its content. */
enum class AdFormatType {
    NATIVE_AD, NATIVE_BANNER_AD, NATIVE_VAST, INTERSTITIAL_AD_JSON, INTERSTITIAL_VAST,
    REWARDED_AD_JSON, REWARDED_AD_VAST, REWARDED_INTERSTITIAL_AD_HTML
}
