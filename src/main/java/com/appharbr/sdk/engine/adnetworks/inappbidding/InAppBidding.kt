/*
 * Each lookup may return null; the object comes back untyped, so callers cast it.
 */
package com.appharbr.sdk.engine.adnetworks.inappbidding

import com.appharbr.sdk.engine.adformat.AdFormat

/** The in-app bidding SDK's objects for an ad of a format and mediation ad unit. */
interface InAppBidding {
    fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String): Any?
    fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String): Any?
}
