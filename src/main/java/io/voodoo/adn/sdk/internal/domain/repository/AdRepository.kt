/*
 * Declares the contract for fetching one ad: a suspend call turns an AdnAdRequest into a
 * CallResult wrapping AdData.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.open.AdnAdRequest

internal interface AdRepository {

    suspend fun requestAd(request: AdnAdRequest): CallResult<AdData>
}
