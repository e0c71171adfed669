/*
 * Defines internal ad failure reasons and maps them onto the smaller public AdnAdError set.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

internal enum class AdError {
    EMPTY_RESPONSE, PARSE_RESPONSE_ERROR, LOAD_AD_ERROR, SHOW_AD_ERROR, UNKNOWN_AD_ERROR, SDK_NOT_INIT, LOAD_TIMEOUT
}

internal fun AdError.toAdnAdError(): AdnAdError {
    return when (this) {
        // Several internal reasons share one public value, so detail is lost here: an empty
        // response and an unparsable response both surface as BAD_REQUEST.
        AdError.EMPTY_RESPONSE,
        AdError.PARSE_RESPONSE_ERROR -> AdnAdError.BAD_REQUEST

        AdError.LOAD_AD_ERROR,
        AdError.SHOW_AD_ERROR,
        AdError.UNKNOWN_AD_ERROR -> AdnAdError.INTERNAL_ERROR

        AdError.SDK_NOT_INIT -> AdnAdError.SDK_NOT_INITIALIZED

        AdError.LOAD_TIMEOUT -> AdnAdError.TIMEOUT
    }
}
