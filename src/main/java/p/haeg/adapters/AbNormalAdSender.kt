/*
 * Queues abnormal-ad reports in one in-memory store per process and posts them in batches of up to
 * 20. A report enters through send(task): it is added to the single handler from
 * AbNormalDataHandlerFactory, and AbnormalAdManager is then asked to send on a dispatcher limited
 * to one parallel task. The handler gives the oldest batch through fetchAdsToSend, stamps it
 * through updateTimestamp and drops it through markSent, each call synchronized on the handler.
 * CoroutineScopeProvider's scope uses a SupervisorJob, so one failed child does not cancel the
 * others.
 */
package p.haeg.adapters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hands abnormal-ad reports on: a new report is stored and the store sent ([AbnormalAdManager]);
 * a batch of stored reports is posted to the report endpoint ([ReportRequest]).
 */
object AbNormalAdSender {

    /** Sends one batch at a time, so that each stored report is posted once. */
    private val sendDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun send(task: ParamsCleanupTask) {
        // The report is stored before sendData runs, so it is already in the store when that send
        // begins.
        AbNormalDataHandlerFactory.create().add(task.report)
        AbnormalAdManager.sendData(sendDispatcher)
    }

    /**
     * Posts [batch], which ReportRequest's body carries, and tells [callback] how it went; after a
     * failure, which sends the batch again, only once [RETRY_PAUSE_MS] have passed.
     */
    fun send(batch: AbNormalAdBatch, callback: (SendResult, String?, ReportResponse?) -> Unit) {
        val result = ReportRequest(System.currentTimeMillis(), null).execute()
        // Sleeps on the calling thread, which blocks it for one second after a failure before the
        // callback hears the result.
        if (result == SendResult.FAILURE) Thread.sleep(RETRY_PAUSE_MS)
        callback(result, null, null)
    }

    private const val RETRY_PAUSE_MS = 1_000L
}

/** Stored reports sent together: the first ones of the store. */
class AbNormalAdBatch(val reports: List<JSONObject>)

object AbNormalDataHandlerFactory {
    /**
     * by lazy builds the handler on the first create() under its default synchronized mode, so
     * every caller shares one store.
     */
    private val handler by lazy { AbNormalDataHandler() }

    /** The handler of the process's one store of reports. */
    fun create(): AbNormalDataHandler = handler
}

/** The abnormal-ad reports not sent yet, oldest first, taken [BATCH_SIZE] at a time. */
class AbNormalDataHandler {

    private val reports = ArrayList<JSONObject>()
    /**
     * Set by fetchAdsToSend and read by updateTimestamp, so a batch must be fetched before it is
     * stamped; until then it is empty and gives "[]". take copies the list but not the objects, so
     * stamping also writes the timestamp into the stored reports.
     */
    private var batch = emptyList<JSONObject>()

    @Synchronized
    fun add(report: JSONObject) {
        reports.add(report)
    }

    /** Whether more reports wait behind this batch, and the batch, which is the one sent next. */
    @Synchronized
    fun fetchAdsToSend(): Pair<Boolean, List<JSONObject>> = (reports.size > BATCH_SIZE) to reports.take(BATCH_SIZE).also { batch = it }

    @Synchronized
    fun markSent(sent: List<JSONObject>) {
        // Matches by reference (===), so only the very objects of the sent batch are removed, and
        // a report that merely has the same content stays.
        reports.removeAll { report -> sent.any { it === report } }
    }

    /** Stamps the batch being sent with the time of the send, and gives it as the report's body. */
    @Synchronized
    fun updateTimestamp(timestamp: Long): String = JSONArray(batch.onEach { it.put("timestamp", timestamp) }).toString()

    companion object {
        // With 45 reports stored, fetchAdsToSend returns true and the oldest 20. With exactly 20
        // it returns false, because only more than BATCH_SIZE counts as reports waiting.
        const val BATCH_SIZE = 20
    }
}

/** The scope that reports are sent in, apart from any ad's. */
object CoroutineScopeProvider {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getScope(): CoroutineScope = scope
}
