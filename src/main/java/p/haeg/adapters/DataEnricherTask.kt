/*
 * Runs a set of data providers once on a background coroutine, keeps their non-null results in a
 * shared map, and hands those results to callers through callbacks. Callers come in through
 * enrich: if the map already holds anything, the results for their keys are stored and their
 * callback fires at once. Otherwise the request goes to enqueue, where only the first caller
 * launches the provider job. When the job ends, every queued callback is served from the map and
 * the queue is cleared. One lock covers both enqueue and the completion handler, so a caller
 * cannot join the queue after it has been drained.
 */
package p.haeg.adapters

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.Pair
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class DataEnricherTask(private val coroutineDispatcher: CoroutineDispatcher) {


    /**
     * Only non-null provider results go in. The coroutine writes to this map while callers on
     * other threads read it.
     */
    private val enrichedDataMap: ConcurrentHashMap<DataEnricherKey, Any> = ConcurrentHashMap()
    /**
     * Holds callbacks waiting for the job to finish.
     */
    private val callbackList = CopyOnWriteArrayList<EnrichmentCallbackData>()
    @Volatile
    private var job: Job? = null

    /**
     * Providers run one after another in list order, and a null result leaves its key absent. A
     * provider that throws ends the job early, so the keys after it stay unset.
     */
    private fun launchCoroutine(enrichments:List<Enrichment>): Job {
        return ContextHolder.coroutineScope().launch(coroutineDispatcher) {
            enrichments.forEach {
                val dataEnrichment = it.provider.invoke()
                if (dataEnrichment != null) {
                    try {
                        enrichedDataMap[it.key] = dataEnrichment
                    } catch (ex: Exception) {
                        ex.logException()
                    }
                }
            }
        }
    }

    @Synchronized
    private fun enqueue(
        param: PlayerParams,
        dataEnricherCallback: DataEnricherCallback,
        dataEnricherKeys: List<DataEnricherKey>,
        enrichments: List<Enrichment>
    ) {
        // Once the providers have run, the stored results are all there will be: served at once.
        if (job?.isCompleted == true) return deliverCallback(EnrichmentCallbackData(param, dataEnricherCallback, dataEnricherKeys))

        callbackList.add(
            EnrichmentCallbackData(
                params = param,
                callback = dataEnricherCallback,
                keys = dataEnricherKeys
            )
        )

        // Only the first enqueue starts the job. Later callers just wait in the queue, and the
        // enrichments they pass are not run.
        if (job != null) return
        job = launchCoroutine(enrichments)
        // Runs on normal completion, failure or cancellation. Each queued callback gets the stored
        // results, then the queue is emptied, under the lock that enqueue holds.
        job?.invokeOnCompletion { synchronized(this) {
            callbackList.forEach {
                deliverCallback(it)
            }
            callbackList.clear()
        } }

    }

    private fun deliverCallback(enrichmentCallbackData: EnrichmentCallbackData) {
        // The whole map is passed along with the caller's keys.
        DataEnricher.storeResults(
            enrichmentCallbackData.params,
            enrichmentCallbackData.keys,
            enrichedDataMap
        )
        enrichmentCallbackData.callback.onDataEnriched(enrichmentCallbackData.params)
    }

    protected fun enrich(
        param: PlayerParams,
        dataEnricherCallback: DataEnricherCallback,
        vararg enrichments: Pair<DataEnricherKey, DataEnrichment>
    ) {
        val keys = enrichments.map { it.first }
        val enrichmentList = enrichments.map { Enrichment(it.first, it.second) }

        // Empty means nothing is stored yet (or every provider returned null), so the caller goes
        // to enqueue.
        if (enrichedDataMap.isEmpty()) {
            //enqueue the callback
            enqueue(
                param = param,
                dataEnricherCallback = dataEnricherCallback,
                dataEnricherKeys = keys,
                enrichments = enrichmentList
            )
        } else {
            DataEnricher.storeResults(param, keys, enrichedDataMap)
            dataEnricherCallback.onDataEnriched(param)
        }

    }

}
