package com.appharbr.sdk.engine.listeners

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/** The publisher's listener for an ad's verification: it hears what the layer reports. */
interface AHListener {

    /** The ad of [adSdk] passed its verification and may be shown. */
    fun onAdLoaded(adObject: Any?, adFormat: AdFormat, adSdk: AdSdk) {}

    /** The ad matched block rules: those that block it and those that are only reported. */
    fun onAdBlockResults(
        adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adId: String?, adUnitId: String?,
        blockReasons: Set<AdBlockReason>, reportReasons: Set<AdBlockReason>,
    ) {}
}
