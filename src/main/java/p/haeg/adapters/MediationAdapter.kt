/*
 * Holds the state that one direct-mediation entry keeps across an ad's life: the listener from
 * verification, the holder and handler that subclasses build, and a weak reference to the ad's
 * view. In this base, verifyAd only stores the listener and answers DO_NOT_WAIT, and
 * notifyAdDisplayed does nothing, so subclasses extend both. setupAdView runs its three hooks in a
 * fixed order. cleanUp releases the current handler and drops it.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the direct-mediation entries. The mediation calls [verifyAd] with the loaded ad of type
 * [T] and the network that served it, then [notifyAdDisplayed] when the ad is shown. Subclasses
 * build the holder and handler in between and keep them in [adHolder] and [adNetworkHandler].
 */
abstract class MediationAdapter<T>(@JvmField val mediationParams: MediationParams) {

    /**
     * Replaced on every call to the base verifyAd, so it holds the listener of the latest
     * verification; it is null before the first one.
     */
    @JvmField
    var mediationEvent: MediationEventListener? = null

    /**
     * Null until a subclass builds the holder; this base never clears it.
     */
    @JvmField
    var adHolder: AbstractAdHolder? = null

    /**
     * Null until a subclass sets it, and null again after cleanUp, which releases it first.
     */
    @JvmField
    var adNetworkHandler: AdNetworkHandler? = null

    /** Keeps the listener; subclasses verify the ad. */
    open fun verifyAd(
        adObject: T, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?,
        mediationCid: String?, adNetworkCid: String?, extraData: Map<String, Any?>?, mediationEvent: MediationEventListener?,
    ): VerificationStatus {
        // Stored even when null, which drops the listener of an earlier ad.
        this.mediationEvent = mediationEvent
        // The base never asks the mediation to wait; an override that really verifies must return
        // its own status.
        return VerificationStatus.DO_NOT_WAIT
    }

    /** Called with the same data when the ad is shown; subclasses tell the handler. */
    open fun notifyAdDisplayed(
        adObject: T, adContent: String?, adNetworkSdk: AdSdk, mediationUnitId: String?, adNetworkUnitId: String?,
        mediationCid: String?, adNetworkCid: String?, extraData: Map<String, Any?>?, adQualityListener: AdQualityListener?,
    ) = Unit

    /** The mediator's data of the ad [view] in mediation unit [unitId]. */
    abstract fun createAdParams(view: T, unitId: String, excludedData: Any?): MediatorExtraData

    /**
     * Why the ads of [adNetworkSdk] are not verified when they load, from the "not_verified"
     * section of the configuration; null when they are.
     */
    fun getNotVerifyReason(adNetworkSdk: AdSdk): DirectMediationAdNotVerifyReason? =
        AdConfigManager.getInstance().getSection("not_verified")?.optString(adNetworkSdk.name)
            ?.takeIf { it.isNotEmpty() }?.let(DirectMediationAdNotVerifyReason::valueOf)

    /**
     * Builds a handler's params with a new AdEventHandler on the dispatcher from ContextHolder;
     * the three nulls leave those parameters unset.
     */
    fun createAdNetworkParams(adObject: Any?, mediatorExtraData: MediatorExtraData, listener: MediationEventListener?) =
        AdNetworkParams(mediatorExtraData, adObject, AdEventHandler(ContextHolder.getDispatcher()), null, listener, null)

    // A direct integration, which hears of the ad through the listener of the ad's view.

    /** The ad's view, from the [mediationParams]' ad. */
    var viewReference = WeakReference<T>(null)

    /** The class name of the view that loaded last. */
    var viewClassName: String? = null

    /** Where a load is handled, away from the main thread. */
    val scope: CoroutineScope? = ContextHolder.coroutineScope()

    /** Takes the view of the [mediationParams]' ad, keeps its listener and puts the adapter's on it. */
    @Suppress("UNCHECKED_CAST")
    fun setupAdView() {
        // Because T is erased, the unchecked cast does not check the type here, so a wrong type
        // fails only where the view is used as T; a null adObject gives an empty reference.
        viewReference = WeakReference(mediationParams.adObject as T?)
        // Saving runs before attaching, so the view's own listener is kept before the adapter's
        // listener takes its place.
        saveOriginalListener()
        attachInternalListener()
    }

    /** Keeps the listener the view has. */
    open fun saveOriginalListener() = Unit

    /** Puts the adapter's listener on the view. */
    open fun attachInternalListener() = Unit

    /** The listener the adapter puts on the view. */
    open fun getInternalListener(): Any? = null

    /** Lets go of the handler of an earlier load. */
    fun cleanUp() {
        // Releases the handler's resources before dropping it; with no handler, both steps do
        // nothing, so repeated calls change nothing.
        adNetworkHandler?.releaseResources()
        adNetworkHandler = null
    }
}
