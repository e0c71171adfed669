/*
 * Provides types that add providers' data to an ad's PlayerParams, keyed by DataEnricherKey;
 * storeResults copies the found values into params.enrichedData.
 */
package p.haeg.adapters

/** What one provider of a DataEnricherTask finds for an ad, stored under a [DataEnricherKey]. */
data class DataEnricherKey(val name: String)

/** A provider: gives its data, or null when it has none. */
typealias DataEnrichment = () -> Any?

data class Enrichment(val key: DataEnricherKey, val provider: DataEnrichment)

data class EnrichmentCallbackData(val params: PlayerParams, val callback: DataEnricherCallback, val keys: List<DataEnricherKey>)

/** Told when the data of its keys has been stored in the ad's params. */
fun interface DataEnricherCallback {
    fun onDataEnriched(params: PlayerParams)
}

object DataEnricher {
    /** Stores in [params] the results found under [keys]; a key with no result is left out. */
    fun storeResults(params: PlayerParams, keys: List<DataEnricherKey>, results: Map<DataEnricherKey, Any>) {
        // Results under keys not in the list are ignored, a key already in enrichedData is
        // overwritten, and a key listed twice is stored twice with the same value.
        keys.forEach { key -> results[key]?.let { params.enrichedData[key] = it } }
    }
}
