/*
 * Pins the mapping from every internal AdError to a public AdnAdError. Because the map is built
 * from AdError.entries, a new entry fails this test until it is listed here.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError
import org.junit.Assert.assertEquals
import org.junit.Test

class AdErrorTest {

    @Test
    fun internalErrorsMapToPublicOnes() {
        assertEquals(
            mapOf(
                AdError.EMPTY_RESPONSE to AdnAdError.BAD_REQUEST,
                AdError.PARSE_RESPONSE_ERROR to AdnAdError.BAD_REQUEST,
                AdError.LOAD_AD_ERROR to AdnAdError.INTERNAL_ERROR,
                AdError.SHOW_AD_ERROR to AdnAdError.INTERNAL_ERROR,
                AdError.UNKNOWN_AD_ERROR to AdnAdError.INTERNAL_ERROR,
                AdError.SDK_NOT_INIT to AdnAdError.SDK_NOT_INITIALIZED,
                AdError.LOAD_TIMEOUT to AdnAdError.TIMEOUT,
            ),
            AdError.entries.associateWith { it.toAdnAdError() },
        )
    }
}
