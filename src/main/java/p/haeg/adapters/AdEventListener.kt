/*
 * Callbacks from a web-view observer. URLs arrive either as a String or as a Uri, and the two
 * onClosed forms separate handing over a deferred call from the final notice of detachment.
 */
package p.haeg.adapters

import android.net.Uri

/** Hears what an ObservingWebViewClient sees: each URL of its web view, and the loss of its render process. */
interface AdEventListener {
    fun onUrlChanged(url: String?)

    fun onUrlChanged(url: Uri?)

    /** The render process is gone: [call] asks the wrapped client and then detaches the clients. */
    fun onClosed(call: DeferredCall)

    /** The clients were detached from the web view. */
    fun onClosed()
}

/** A call handed over to be run when its receiver chooses; [invoke] runs it and gives its answer. */
class DeferredCall(private val call: () -> Boolean) {
    operator fun invoke(): Boolean = call()
}
