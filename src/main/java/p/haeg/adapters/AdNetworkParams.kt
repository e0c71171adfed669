package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.appharbr.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference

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
    /** The reporter of the adapter that built these params (a native ad's [AbstractAdAdapter]). */
    var eventReporter: VerificationReporter? = null
        private set

    /** The name of the network the params were built for, as the adapter that built them gives it. */
    var adId: String? = null

    constructor(
        eventReporter: VerificationReporter?, mediatorExtraData: MediatorExtraData, adObject: Any?, eventHandler: AdEventHandler,
        adListener: AHListener?, mediationEventListener: MediationEventListener?, inAppBidding: InAppBidding?,
    ) : this(mediatorExtraData, adObject, eventHandler, adListener, mediationEventListener, inAppBidding) {
        this.eventReporter = eventReporter
    }

    private var adObjectRef = WeakReference(adObject)

    var adObject: Any?
        get() = adObjectRef.get()
        set(value) {
            adObjectRef = WeakReference(value)
        }

    /** Empty params, for a holder built around a handler that has none. */
    companion object DEFAULT {
        fun create() = AdNetworkParams(
            MediatorExtraData(AdSdk.NONE, null, AdFormat.BANNER, ""), null,
            AdEventHandler(ContextHolder.getDispatcher()), null, null, null,
        )
    }
}
