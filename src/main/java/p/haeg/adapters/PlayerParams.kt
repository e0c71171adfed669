package p.haeg.adapters

import org.json.JSONObject

/**
 * An ad's metadata as the reports send it: its id and the loader or source it came through, as
 * the payload of an event ([getEventPayload]) or of stats ([getStatsPayload]).
 */
class PlayerParams(adId: String?, source: Any?) {

    private val data = JSONObject().put("ad_id", adId).put("source", source?.toString())

    fun getEventPayload(): String = data.toString()

    fun getStatsPayload(): String = data.toString()
}
