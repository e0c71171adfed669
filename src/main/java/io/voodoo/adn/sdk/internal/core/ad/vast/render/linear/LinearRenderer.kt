package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware

/**
 * Interface representing a VAST linear ad renderer.
 */
internal interface LinearRenderer: Destroyable, LifecycleAware {
    /**
     * Shows the linear ad.
     *
     * @param linear The VAST linear ad model to be displayed.
     */
    suspend fun show(linear: VastLinearModel)

    /**
     * Initialize the player.
     * @param options The options for the VAST ad configuration.
     * @param linearInteractor A callback giving info about the video playback.
     */
    fun init(
        options: VastAdConfig,
        linearInteractor: LinearInteractor
    )
}
