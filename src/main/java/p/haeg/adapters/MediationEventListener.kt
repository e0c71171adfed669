/*
 * Declares the callback through which the direct mediation reports an ad it did not verify; close
 * has an empty default, so implementers override it only when needed.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.adformat.AdFormat

/** The direct mediation's listener for the ads the layer does not verify. */
interface MediationEventListener {
    fun onAdNotVerified(
        adObject: Any?,
        adFormat: AdFormat,
        reason: DirectMediationAdNotVerifyReason,
        adNetworkId: Int,
        adNetworkName: String,
        timestamp: Long,
    )

    /** Ends the verification session that this listener stands for. */
    fun close() {}
}
