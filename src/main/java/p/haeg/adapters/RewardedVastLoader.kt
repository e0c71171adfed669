/*
 * Pulls a VAST XML out of a rewarded AdResponse for a video ad. extractFromAdView fetches one
 * field from the response using the config's ad-data details, and parseVast then walks the
 * resulting JSON and decodes a base64 payload. The results are held in adData and adCreativeId,
 * which getData and getCreativeId return. clearData resets only adData. A parse exception is
 * logged, and any value set before it stays.
 */
package p.haeg.adapters

import android.util.Base64
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.monetization.ads.base.AdResponse
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class RewardedVastLoader(private val config: NetworkConfig?) : AdDataExtractor<Any>() {

    private var adData: String? = null

    override fun getAdType(): AdInfo2 = AdInfo2.VIDEO
    override fun clearData() {
        adData = null
    }

    override fun getData() = adData

    private var adCreativeId: String = ""
    override fun getCreativeId(): String = adCreativeId
    override fun extractFromAdView(adView: WeakReference<Any>) {

        // Returns quietly if the view is gone or is not an AdResponse, or if the config has no
        // ad-data details.
        val rewarded = adView.get() as? AdResponse ?: return
        val config = config?.getAdDataDetails() ?: return
        AdDataFetcher.fetch(
            type = AdObjectType.YANDEX_REWARDED_DATA,
            instance = rewarded,
            fieldName = config.key,
            md = config.md
        )?.let { result ->
            result.value?.let {
                parseVast(it.toString(), config)
            }
        }

    }

    private fun parseVast(adData: String, rule: RefStringConfigAdNetworksDetails) {
        try {
            val dataRule = config?.getVastDetails() ?: return
            // reg and rawCidRawData each hold two keys separated by ':'
            val keys = dataRule.reg?.split(":")
            // If a string has no ':', get(1) throws, and the catch below logs it.
            val objectKey = keys?.get(0).orEmpty()
            val keyName = keys?.get(1).orEmpty()
            val keysJsonData = dataRule.rawCidRawData?.split(":")
            val objectKeyJsonData = keysJsonData?.get(0).orEmpty()
            val keyStringData = keysJsonData?.get(1).orEmpty()

            val jsonObject = JSONObject(adData)
            // The JSON path comes from the ad-data details (rule), while the matching keys come
            // from the VAST details.
            val customData = jsonObject.optJSONObject(rule.reg)
            val vastArray = customData?.optJSONArray(rule.key)
            // rule.ml is the array index, so 0 picks the first element.
            val vastObject = vastArray?.optJSONObject(rule.ml.toInt())
            adCreativeId = vastObject?.optString("id").orEmpty()
            val dataArray = vastObject?.optJSONArray(rule.rawCidRawData)
            dataArray?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val type = item.optString(objectKeyJsonData)
                    // Each matching item overwrites adData, so the last match wins.
                    if (type == objectKey) {
                        val data = item.optJSONObject(keyStringData)
                        val rawData = data?.optJSONObject(keyName)
                        val xmlVastBase64 = rawData?.optString(dataRule.key)
                        // Invalid base64 throws IllegalArgumentException, which the catch logs.
                        val decoded = Base64.decode(xmlVastBase64, Base64.DEFAULT)
                        this.adData = String(decoded)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.logException()
        }
    }

    override fun getPayload() = null

    override fun reset() {}

}
