/*
 * The ad formats that InAppBidding lookups and AHListener callbacks receive.
 */
package com.appharbr.sdk.engine.adformat

enum class AdFormat { BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, NATIVE }
