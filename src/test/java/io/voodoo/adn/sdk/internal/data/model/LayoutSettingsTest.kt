/*
 * Checks resolveLayoutConfig on a fixed set of string settings, together with the helpers that
 * read orientation and ad type. It also checks how FullscreenAdData.from carries the resolved
 * config, and how MraidAdConfig.from turns it into delays, alignments and countdown modes. Invalid
 * values are expected to become null rather than throw. When nothing is set, the render takes its
 * defaults from the placement.
 */
package io.voodoo.adn.sdk.internal.data.model

import io.voodoo.adn.sdk.internal.core.ad.mraid.render.model.MraidAdConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.open.AdnAdPlacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutSettingsTest {

    /**
     * Mixes valid values with an unknown position (diagonal), a non-numeric flag (yes) and a
     * colour that does not parse, so each fallback is covered.
     */
    private val lc = Lc(
        scbc = "#102030", fs = "1", cbp = "top_left", cbt = "progress", cbde = "15", cbcr = "40",
        sbp = "diagonal", sbe = "0", ibp = "bottom_right", lmbe = "yes", pbc = "not a colour",
    )

    @Test
    fun bidResponseLayoutSettingsAreRead() {
        val config = resolveLayoutConfig(lc)
        // The hex colour string gets full alpha, so #102030 reads as 0xFF102030.
        assertEquals(0xFF102030.toInt(), config.backgroundColor)
        // The string 1 reads as true.
        assertEquals(true, config.forceSkip)
        assertEquals(
            CloseButtonConfig(
                AdButtonPosition.TOP_LEFT, null, null, CloseButtonType.PROGRESS,
                AdButtonDelaySeconds.DELAY_15, AdButtonClickRatio.RATIO_40,
            ),
            config.closeButton,
        )
        // An unknown key, like an unset one, leaves the setting null; "0" is a set false.
        assertNull(config.skipButton?.position)
        assertEquals(false, config.skipButton?.enabled)
        assertEquals(AdButtonPosition.BOTTOM_RIGHT, config.informationButton?.position)
        assertNull(config.learnMoreButton?.enabled)
        // A colour that does not parse leaves both progress bar fields null.
        assertEquals(ProgressbarConfig(null, null), config.progressbar)
        // A null input still yields a config, with its fields null.
        assertNull(resolveLayoutConfig(null).forceSkip)

        assertEquals(AdOrientation.LANDSCAPE, resolveOrientation("landscape"))
        // An unknown orientation string gives null instead of throwing.
        assertNull(resolveOrientation("sideways"))
        // The ad type is recognised from a lower-case vast tag that follows an XML declaration.
        assertEquals(AdType.VAST, resolveAdType("<?xml version=\"1.0\"?><vast version=\"4.0\"></vast>"))
        // This HTML markup is rejected with an exception rather than a null type.
        assertThrows(Exception::class.java) { resolveAdType("<html><body>ad</body></html>") }

        val ad = AdData("<VAST/>", AdType.VAST, config, AdOrientation.PORTRAIT)
        val data = FullscreenAdData.from(AdnAdPlacement.REWARDED, ad)
        assertEquals(AdnAdPlacement.REWARDED, data.placement)
        assertEquals("<VAST/>", data.adm)
        assertSame(config, data.layoutConfig)
        assertEquals(AdOrientation.PORTRAIT, data.adOrientation)
        // privacyUrl gets a fixed default when AdData supplies none.
        assertEquals("https://www.sdk-vendor.example/privacy", data.privacyUrl)
    }

    @Test
    fun layoutSettingsReachTheRendersUnderTheReadersNames() {
        // Empty markup is enough here, since only the layout settings are read.
        val data = FullscreenAdData.from(AdnAdPlacement.REWARDED, AdData("", AdType.VAST, resolveLayoutConfig(lc), null))
        val config = MraidAdConfig.from(data)
        // The 15 s close delay from the settings carries over as closeDelaySeconds.
        assertEquals(15, config.closeDelaySeconds)
        assertEquals(0xFF102030.toInt(), config.render.backgroundColor)
        // The information button's bottom_right becomes the privacy button's BOTTOM_END, and the
        // close button's top_left becomes TOP_START.
        assertEquals(ViewAlignment.BOTTOM_END, config.render.privacyButton.alignment)
        assertEquals(ViewAlignment.TOP_START, config.render.closeButton.alignment)
        // The progress close button type renders as CountdownRenderMode.PROGRESS.
        assertEquals(CountdownRenderMode.PROGRESS, config.render.closeButton.mode)

        // Unset: the close delay follows the placement, buttons take their defaults.
        val unset = FullscreenAdData.from(AdnAdPlacement.REWARDED, AdData("", AdType.VAST, resolveLayoutConfig(null), null))
        assertEquals(15, MraidAdConfig.from(unset).closeDelaySeconds)
        val interstitial = MraidAdConfig.from(FullscreenAdData(AdnAdPlacement.INTERSTITIAL, "", AdType.VAST, resolveLayoutConfig(null)))
        // An interstitial with no settings gets a 5 s delay, privacy at TOP_START, close at
        // TOP_END and a text countdown.
        assertEquals(5, interstitial.closeDelaySeconds)
        assertEquals(ViewAlignment.TOP_START, interstitial.render.privacyButton.alignment)
        assertEquals(ViewAlignment.TOP_END, interstitial.render.closeButton.alignment)
        assertEquals(CountdownRenderMode.TEXT, interstitial.render.closeButton.mode)
    }
}
