package p.haeg.adapters

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/** Tells the direct mediation's [listener] of an ad that the layer does not verify on load. */
class VerificationReporter(private val listener: MediationEventListener?) {

    /** [details] (unit ids, the publisher's listener and extras) stay with the caller. */
    @Suppress("UNUSED_PARAMETER")
    fun reportNotVerified(
        adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adUnitId: String?,
        reason: DirectMediationAdNotVerifyReason, vararg details: Any?,
    ) {
        listener?.onAdNotVerified(adObject, adFormat, reason, adSdk.id, adSdk.getName(), System.currentTimeMillis())
    }
}
