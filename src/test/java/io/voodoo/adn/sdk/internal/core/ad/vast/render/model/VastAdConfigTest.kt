/*
 * Checks that layout settings resolved from Lc reach a rewarded VAST ad's config: its timings,
 * flags, colors and each button's alignment.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.data.model.Lc
import io.voodoo.adn.sdk.internal.data.model.resolveLayoutConfig
import io.voodoo.adn.sdk.open.AdnAdPlacement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastAdConfigTest {

    @Test
    fun eachButtonTakesItsOwnLayoutSettings() {
        val lc = Lc(
            scbc = "#102030", fs = "1", ibp = "bottom_right", mbp = "top_right", mbc = "#00FF00",
            lmbp = "top_left", lmbc = "#0000FF", lmbtc = "#FF0000", lmbe = "1", pbe = "1", pbc = "#FFFF00",
        )
        val config = VastAdConfig.from(FullscreenAdData(AdnAdPlacement.REWARDED, "", AdType.VAST, resolveLayoutConfig(lc)))
        // With these settings, skip comes after 15 seconds and close after 5.
        assertEquals(listOf(15, 5), listOf(config.skipDelaySeconds, config.closeDelaySeconds))
        // Each of the "1" flag strings comes out as true.
        assertEquals(listOf(true, true, true), listOf(config.forceSkip, config.ctaEnabled, config.progressBarEnabled))
        with(config.render) {
            // Six-digit color strings come out as ARGB ints with full alpha: "#102030" gives
            // 0xFF102030.
            assertEquals(0xFF102030.toInt(), backgroundColor)
            // Alignment names map "top_left" to TOP_START, "top_right" to TOP_END and
            // "bottom_right" to BOTTOM_END.
            assertEquals(ViewAlignment.TOP_START, ctaButton.alignment)
            assertEquals(0xFFFF0000.toInt() to 0xFF0000FF.toInt(), ctaButton.tint to ctaButton.backgroundTint)
            assertEquals(ViewAlignment.TOP_END to 0xFF00FF00.toInt(), muteButton.alignment to muteButton.tint)
            assertEquals(ViewAlignment.BOTTOM_END, privacyButton.alignment)
            assertEquals(0xFFFFFF00.toInt(), progressBar.tint)
        }
    }
}
