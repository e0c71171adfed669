/*
 * Bundles what a holder or handler needs about one ad, and carries the state they fill in later.
 * The ad itself is held only through a weak reference, so these params never keep it alive. Each
 * instance creates its own coroutine scope on a SupervisorJob, so the failure of one child job
 * does not cancel the others. The secondary constructor runs the primary one first, then replaces
 * the reporter that the primary one built.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.appharbr.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * One ad and its context, as holders and handlers get it: the mediator's data, the ad (held
 * weakly), its event bus and listeners.
 */
class AdNetworkParams(
    val mediatorExtraData: MediatorExtraData,
    adObject: Any?,
    val eventHandler: AdEventHandler,
    val adListener: AHListener?,
    val mediationEventListener: MediationEventListener?,
    val inAppBidding: InAppBidding?,
) {
    /**
     * Setting adObject replaces this reference rather than changing what it points to.
     */
    private var adObjectRef = WeakReference(adObject)

    /** The scope the ad's handler works in. */
    val coroutineScope = CoroutineScope(SupervisorJob() + ContextHolder.getDispatcher())

    /** The class name of the mediation's adapter that loaded the ad, when the mediation tells it. */
    var adapterName: String? = null

    /** What is read from the ad's metadata, when the handler reads it. */
    var metaDataExtractor: MetaDataExtractor<*>? = null

    /** Tells the mediation's listener, unless the adapter that built the params gives its own. */
    var verificationReporter = VerificationReporter(mediationEventListener)
        /**
         * Only the secondary constructor replaces it after construction.
         */
        private set

    /** The params of a native ad's adapter (AbstractAdAdapter), which hands on its own reporter. */
    constructor(
        verificationReporter: VerificationReporter, mediatorExtraData: MediatorExtraData, adObject: Any?, eventHandler: AdEventHandler,
        adListener: AHListener?, mediationEventListener: MediationEventListener?, inAppBidding: InAppBidding?,
    ) : this(mediatorExtraData, adObject, eventHandler, adListener, mediationEventListener, inAppBidding) {
        this.verificationReporter = verificationReporter
    }

    /**
     * This may read null even after a non-null value was set, once the ad has been garbage
     * collected.
     */
    var adObject: Any?
        get() = adObjectRef.get()
        set(value) {
            adObjectRef = WeakReference(value)
        }

    /** Empty params, for a holder built around a handler that has none. */
    companion object DEFAULT {
        /**
         * Each call builds new params with a fresh event bus and scope, and with no ad, listeners
         * or bidding.
         */
        fun create() = AdNetworkParams(
            MediatorExtraData(AdSdk.NONE, null, AdFormat.BANNER, ""), null,
            AdEventHandler(ContextHolder.getDispatcher()), null, null, null,
        )
    }
}
