package p.haeg.adapters

import java.util.concurrent.ConcurrentHashMap

/** An ad's metadata: its id, the loader or source it came through, and what data enrichers found for it. */
class PlayerParams(val adId: String?, val source: Any?) {
    val enrichedData: MutableMap<DataEnricherKey, Any> = ConcurrentHashMap()
}
