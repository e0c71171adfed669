/*
 * Reads one ad network's configuration for each ad format: every class looks up its entries under
 * its format's key in the given section once, when built, and its getters hand back those same
 * objects to the format's reader.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * A Yandex banner's "banner" section: where its AdResponse lies inside the ad of a mediator
 * ("ad_object") and the field of its data in the AdResponse ("ad_data").
 */
class YandexBannerConfig(section: JSONObject?) {
    /**
     * The only entry read without a details class; every other entry of the three formats is read
     * as RefStringConfigAdNetworksDetails.
     */
    private val adObject = AdConfigManager.details(section, "banner", "ad_object")
    private val adData = AdConfigManager.details(section, "banner", "ad_data", RefStringConfigAdNetworksDetails::class.java)

    /**
     * Named for the banner but returns the "ad_object" entry; getDetails returns "ad_data".
     */
    fun bannerDetails() = adObject

    fun getDetails() = adData
}

/**
 * A Yandex interstitial's "interstitial" section: where its AdResponse lies inside the ad of a
 * mediator ("ad_object"); the field of its JSON and the path to the ad in it ("ad_data": key, md;
 * reg the object, key the array in it, ml the index, rawCidRawData the ad's assets); the image
 * path and the landing page ("media": key the path's last name, reg the object of the landing page,
 * rawCidRawData "asset name:its part"); the asset names ("assets": key the call to action, reg the
 * description, rawCidRawData "name key:value key").
 */
class MediationConfig(section: JSONObject?) {
    /**
     * The section may be null; it goes to AdConfigManager.details unchanged for each of the four
     * entries.
     */
    private val adObject = AdConfigManager.details(section, "interstitial", "ad_object")
    private val adData = AdConfigManager.details(section, "interstitial", "ad_data", RefStringConfigAdNetworksDetails::class.java)
    private val media = AdConfigManager.details(section, "interstitial", "media", RefStringConfigAdNetworksDetails::class.java)
    private val assets = AdConfigManager.details(section, "interstitial", "assets", RefStringConfigAdNetworksDetails::class.java)

    fun getInterstitialDetails() = adObject

    fun getAdDataDetails() = adData

    fun getMediaDetails() = media

    fun getAssetDetails() = assets
}

/**
 * A Yandex rewarded ad's "rewarded" section: the field of its JSON and the path to the ad in it
 * ("ad_data", as for an interstitial); where its VAST lies in the ad's assets ("vast": reg
 * "asset name:part key", rawCidRawData "name key:value key", key the base64 VAST's key).
 */
class NetworkConfig(section: JSONObject?) {
    /**
     * A rewarded ad has no "ad_object" entry, so this config holds only the JSON path and the
     * VAST's place.
     */
    private val adData = AdConfigManager.details(section, "rewarded", "ad_data", RefStringConfigAdNetworksDetails::class.java)
    private val vast = AdConfigManager.details(section, "rewarded", "vast", RefStringConfigAdNetworksDetails::class.java)

    fun getAdDataDetails() = adData

    fun getVastDetails() = vast
}
