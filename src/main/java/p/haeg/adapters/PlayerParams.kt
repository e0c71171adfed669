package p.haeg.adapters

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * An ad's metadata: its id, the loader or source it came through, and what data enrichers found
 * for it; the reports send it as the payload of an event ([getEventPayload]) or of stats
 * ([getStatsPayload]).
 */
class PlayerParams(val adId: String?, val source: Any?) {
    val enrichedData: MutableMap<DataEnricherKey, Any> = ConcurrentHashMap()

    private val data = JSONObject().put("ad_id", adId).put("source", source?.toString())

    fun getEventPayload(): String = data.toString()

    fun getStatsPayload(): String = data.toString()
}
