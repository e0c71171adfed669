/*
 * Sends stored abnormal-ad records in batches on a background coroutine. Each pass fetches a retry
 * flag and a list, sends the list, and marks it sent on success.
 */
package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object AbnormalAdManager {
    private val abNormalDataHandler by lazy { AbNormalDataHandlerFactory.create() }

    fun sendData(dispatcher: CoroutineDispatcher) {
        CoroutineScopeProvider.getScope().launch(dispatcher) {
            var retry = true
            while (isActive && retry) {
                val data = abNormalDataHandler.fetchAdsToSend()
                // An empty list ends the loop even when the previous pass asked for a retry.
                if (data.second.isEmpty()) break

                retry = data.first
                val list = data.second

                val batch = AbNormalAdBatch(list)
                AbNormalAdSender.send(batch) { state, _, _ ->
                    when (state) {
                        SendResult.SUCCESS -> abNormalDataHandler.markSent(list)
                        // FAILURE sets retry so the loop runs again, while FAILURE_AND_STOP
                        // cancels the whole coroutine.
                        SendResult.FAILURE -> retry = true
                        SendResult.FAILURE_AND_STOP -> cancel()
                        else -> {}
                    }
                }
            }
        }
    }

    fun updateTimestamp(timestamp: Long): String {
        return abNormalDataHandler.updateTimestamp(timestamp)
    }
}
