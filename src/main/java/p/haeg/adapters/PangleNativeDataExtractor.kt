/*
 * Reads a PAGNativeAd's media extra info into JSON and keeps the ad weakly so it can later tell a
 * video ad from a plain native ad. The creative id is read from that JSON.
 */
package p.haeg.adapters

import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Keeps what Pangle's response tells of a native ad (its media extra info) as JSON; the creative
 * id is its "creative_id".
 */
class PangleNativeDataExtractor : AdDataExtractor<Any>() {
    private var ad: WeakReference<PAGNativeAd>? = null
    private var data: JSONObject? = null

    override fun extractFromAdView(adView: WeakReference<Any>) {
        // Any other object makes the method return early, leaving ad and data as an earlier call
        // left them.
        val nativeAd = adView.get() as? PAGNativeAd ?: return
        ad = WeakReference(nativeAd)
        data = JSONObject(nativeAd.mediaExtraInfo.orEmpty())
    }

    override fun getData(): Any? = data

    /**
     * Once the ad has been collected or cleared, the media type is unknown and the format is
     * NATIVE_AD.
     */
    override fun getNativeFormat() =
        if (ad?.get()?.nativeAdData?.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) AdFormatType.NATIVE_VAST
        else AdFormatType.NATIVE_AD

    /**
     * optString returns an empty string when the key is missing, and null only when there is no
     * data.
     */
    override fun getCreativeId() = data?.optString("creative_id")

    override fun clearData() {
        ad = null
        data = null
    }
}
