/*
 * Declares the screen that a composite controller draws on, and the calls its buttons make back
 * into the ad.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.view.View
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdConfig
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware

/**
 * The screen of a composite ad: the creative shown, with its skip or close button and the privacy
 * button.
 */
internal interface CompositeFullscreenAdRenderer : Destroyable, LifecycleAware {
    fun init(adConfig: CompositeAdConfig, adInteractor: CompositeFullscreenAdInteractor)
    fun attachCreative(adView: View, index: Int)
    fun forceClickSizeRatioAfterClick()
}

/**
 * What the renderer's buttons ask of the ad.
 */
internal interface CompositeFullscreenAdInteractor {
    /**
     * Asked when the skip or close button is tapped.
     */
    fun onCloseClick()
    /**
     * Asked when the privacy button is tapped.
     */
    fun onPrivacyClick()
}
