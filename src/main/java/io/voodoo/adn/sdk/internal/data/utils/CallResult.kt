/*
 * A sealed server-call outcome, so a when over Success and Failure needs no else branch.
 */
package io.voodoo.adn.sdk.internal.data.utils

import io.voodoo.adn.sdk.internal.domain.model.AdError

/**
 * The outcome of a call to the ad server: its data, or the internal error it failed with.
 */
internal sealed class CallResult<out T> {
    data class Success<out T>(val data: T) : CallResult<T>()
    /**
     * Declared as CallResult<Nothing>, which the out variance lets stand as a failure of any
     * CallResult<T>.
     */
    data class Failure(val error: AdError) : CallResult<Nothing>()
}
