package io.voodoo.adn.sdk.open

/**
 * Where the host app shows a fullscreen ad; interstitials may be skipped sooner than the others.
 */
enum class AdnAdPlacement { INTERSTITIAL, REWARDED }

/**
 * The errors a host app is told about.
 */
enum class AdnAdError { BAD_REQUEST, INTERNAL_ERROR, SDK_NOT_INITIALIZED, TIMEOUT }

/**
 * A host app's request for an ad.
 */
class AdnAdRequest
