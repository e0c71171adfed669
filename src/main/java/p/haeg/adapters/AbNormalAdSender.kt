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

    fun send(task: ParamsCleanupTask) {
        AbNormalDataHandlerFactory.create().add(task.report)
        AbnormalAdManager.sendData(Dispatchers.IO)
    }

    /** Posts [batch], which ReportRequest's body carries, and tells [callback] how it went. */
    fun send(batch: AbNormalAdBatch, callback: (SendResult, String?, ReportResponse?) -> Unit) {
        callback(ReportRequest(System.currentTimeMillis(), null).execute(), null, null)
    }
}

/** Stored reports sent together: the first ones of the store. */
class AbNormalAdBatch(val reports: List<JSONObject>)

object AbNormalDataHandlerFactory {
    private val handler by lazy { AbNormalDataHandler() }

    /** The handler of the process's one store of reports. */
    fun create(): AbNormalDataHandler = handler
}

/** The abnormal-ad reports not sent yet, oldest first, taken [BATCH_SIZE] at a time. */
class AbNormalDataHandler {

    private val reports = ArrayList<JSONObject>()

    @Synchronized
    fun add(report: JSONObject) {
        reports.add(report)
    }

    /** Whether more reports wait behind this batch, and the batch. */
    @Synchronized
    fun fetchAdsToSend(): Pair<Boolean, List<JSONObject>> = (reports.size > BATCH_SIZE) to reports.take(BATCH_SIZE)

    @Synchronized
    fun markSent(sent: List<JSONObject>) {
        reports.removeAll { report -> sent.any { it === report } }
    }

    /** Stamps the batch being sent with the time of the send, and gives it as the report's body. */
    @Synchronized
    fun updateTimestamp(timestamp: Long): String =
        JSONArray(reports.take(BATCH_SIZE).onEach { it.put("timestamp", timestamp) }).toString()

    companion object {
        const val BATCH_SIZE = 20
    }
}

/** The scope that reports are sent in, apart from any ad's. */
object CoroutineScopeProvider {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getScope(): CoroutineScope = scope
}
