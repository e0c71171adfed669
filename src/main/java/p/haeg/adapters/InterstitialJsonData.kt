/*
 * Extracts interstitial ad data from an AdResponse into a flat JSONObject, using key names read
 * from MediationConfig. extractFromAdView fetches a raw value from the response with the ad-data
 * details. parseAdData then reads the creative id and the entries built from the asset and media
 * details. clearData drops the JSON but keeps the creative id, and reset does nothing, so the last
 * parsed id stays until the next parse.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference
import org.json.JSONObject

class InterstitialJsonData(private val config: MediationConfig?) :
    AdDataExtractor<Any>() {

    private var data: JSONObject? = null
    private var adCreativeId: String = ""

    override fun getData() = data

    override fun getAdType() = AdInfo2.NORMAL

    override fun getCreativeId() = adCreativeId

    override fun getNativeFormat() = AdFormatType.INTERSTITIAL_AD_JSON

    override fun clearData() {
        data = null
    }

    override fun reset() {

    }

    /**
     * Does nothing unless the referent is still alive and is an AdResponse, a config is present,
     * and the fetch yields a non-null value.
     */
    override fun extractFromAdView(adView: WeakReference<Any>) {
        (adView.get() as? AdResponse)?.let {

            config?.getAdDataDetails()?.let { details ->
                AdDataFetcher.fetch(
                    AdObjectType.YANDEX_INTERSTITIAL_DATA,
                    it,
                    details.key,
                    details.md
                )?.value?.let { data ->
                    parseAdData(data.toString(), details)
                }
            }
        }
    }

    private fun parseAdData(adData: String, details: RefStringConfigAdNetworksDetails) {
        try {
            val root = JSONObject()
            // Assigned before any parsing, so if a later step throws, data holds an empty or
            // partly filled object rather than the previous result.
            data = root
            val adJson = JSONObject(adData)

            val outerImp = adJson.optJSONObject(details.reg)
            val imp = outerImp?.optJSONArray(details.key)

            // The item index comes from the config's ml value; a missing level anywhere on the
            // path yields null, and the creative id then falls back to an empty string.
            val item = imp?.optJSONObject(details.ml.toInt())
            adCreativeId = item?.optString("id") ?: ""

            val titleParts = config?.getMediaDetails()?.key
            val desc = config?.getMediaDetails()?.reg
            // Each raw string is split on a colon into a first and second part; a value without a
            // colon makes index 1 throw, which ends the parse in the catch below.
            val imagePath = config?.getMediaDetails()?.rawCidRawData?.split(":")
            var imageTitle = ""
            var subPath = ""
            imagePath?.let { it ->
                imageTitle = it[0]
                subPath = it[1]
            }


            val callToAction = config?.getAssetDetails()
            if (callToAction != null) {

                val actionParts = callToAction.key
                val actionDesc = callToAction.reg
                val actionImage = callToAction.rawCidRawData

                var actionImageTitle = ""
                var actionSubPath = ""


                actionImage?.let { it ->
                    val parts = it.split(":")
                    actionImageTitle = parts[0]
                    actionSubPath = parts[1]
                }

                if (item != null) {
                    val nestedObjArray = item.optJSONArray(details.rawCidRawData)
                    nestedObjArray?.let { keys ->


                        for (k in 0 until keys.length()) {
                            val innerObj = keys.optJSONObject(k)


                            innerObj?.let { obj ->
                                val innerObjKey = obj.optString(actionImageTitle)

                                // Each nested object is classified by its value under
                                // actionImageTitle; the first matching branch wins, and an object
                                // matching none adds nothing. getString throws when actionSubPath
                                // is missing, which skips all remaining objects.
                                when (innerObjKey) {
                                    actionParts -> data?.put(
                                        actionParts,
                                        obj.getString(actionSubPath)
                                    )

                                    actionDesc -> data?.put(
                                        "description",
                                        obj.getString(actionSubPath)
                                    )

                                    imageTitle -> {

                                        // The image path sits two levels down, under actionSubPath
                                        // and then the media sub-path, and the media key names the
                                        // string field read there.
                                        val innerObj = obj.optJSONObject(actionSubPath)
                                        val innerCachedFilePath =
                                            innerObj?.optJSONObject(subPath)?.optString(
                                                titleParts
                                            )

                                        data?.put(
                                            "image",
                                            innerCachedFilePath
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val value = item?.optJSONObject(desc)?.optString(titleParts)
            // Read from the item whether or not asset details exist; with org.json a null value
            // removes the key instead of storing it.
            data?.put("landing_page", value)

        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}
