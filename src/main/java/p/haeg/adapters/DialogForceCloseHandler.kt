/*
 * Listens for the forced-close event and closes a Prebid AdBaseDialog by calling its close
 * handler. Registration starts when the object is built and lasts until unregister is called.
 */
package p.haeg.adapters

import android.app.Dialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.prebid.mobile.rendering.interstitial.AdBaseDialog

internal class DialogForceCloseHandler(private val adNetworkParams: AdNetworkParams) {

    /**
     * Kept in a field so that unregister removes exactly the registrations that init added.
     */
    private val events = listOf(EventRegistration(AdEventType.AFTER_AD_FORCE_CLOSED, ::afterAdForceClosed))

    init {
        adNetworkParams.eventHandler.register(events)
    }

    private fun afterAdForceClosed(dialog: Dialog?) {
        if (dialog == null) return
        try {
            // Prebid's close handler is private, so it is invoked through reflection on the main thread
            val handleCloseClick = AdBaseDialog::class.java.getDeclaredMethod("handleCloseClick").apply {
                isAccessible = true
            }

            // The method lookup runs on the calling thread, and only the invocation is moved to
            // the main dispatcher.
            adNetworkParams.coroutineScope.launch(Dispatchers.Main) {
                handleCloseClick.invoke(dialog)
            }
        } catch (e: Exception) { }
    }

    fun unregister() {
        adNetworkParams.eventHandler.unregister(events)
    }
}
