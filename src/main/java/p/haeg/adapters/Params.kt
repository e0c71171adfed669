/*
 * Collects an ad's identifiers from the mediator data once, at construction; only the video URL is
 * added later.
 */
package p.haeg.adapters

import org.json.JSONObject

/**
 * An ad's particulars as an abnormal-ad report carries them: the network that served it, its
 * mediator, format, unit ids and creative id, and the URL of its video.
 */
class Params(adNetworkParams: AdNetworkParams) {

    private val values = JSONObject()

    init {
        with(adNetworkParams.mediatorExtraData) {
            values.put("ad_network", adNetworkSdk?.name).put("mediator", mediatorSdk.name)
                .put("ad_format", adFormat.name).put("ad_unit_id", adUnitId)
                .put("ad_network_unit_id", adNetworkUnitId).put("cid", cid)
        }
    }

    fun setVideoUrl(videoUrl: String) {
        values.put("video_url", videoUrl)
    }

    /**
     * Returns a copy parsed from the text, so a caller that changes it leaves values untouched.
     */
    fun toJson(): JSONObject = JSONObject(values.toString())
}

/** Hands an ad's [Params] over as a report: a copy taken now, no longer tied to the ad. */
class ParamsCleanupTask(params: Params) {
    /**
     * Copied at construction, so a later setVideoUrl on the same Params does not appear in the
     * report.
     */
    val report: JSONObject = params.toJson()
}
