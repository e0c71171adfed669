/*
 * Stores an ad's id and source, plus the details that verification fills in later. enrichedData is
 * a ConcurrentHashMap, so enrichers may write to it from several threads, and it rejects null keys
 * and null values.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * An ad's metadata: the network's id for the ad ([adId]: its unit, placement or tag id) and the
 * loader or source it came through ([source]: the SDK, the loader's unit or format config); its
 * verification adds the format the ad is shown in, the one it was mediated in, its unit and its
 * placement, and data enrichers what they found for it. The reports send it as the payload of an
 * event ([getEventPayload]) or of stats ([getStatsPayload]).
 */
class PlayerParams(val adId: String?, val source: Any?) {
    val enrichedData: MutableMap<DataEnricherKey, Any> = ConcurrentHashMap()
    var displayFormat: AdFormat? = null
    var adFormat: AdFormat? = null
    var adUnitId: String? = null
    var placementId: String? = null

    /**
     * Built once from adId and source only, so both payloads are the same string and hold none of
     * the later fields or enrichedData. org.json drops a key whose value is null, so a null adId
     * leaves out "ad_id".
     */
    private val data = JSONObject().put("ad_id", adId).put("source", source?.toString())

    fun getEventPayload(): String = data.toString()

    fun getStatsPayload(): String = data.toString()
}
