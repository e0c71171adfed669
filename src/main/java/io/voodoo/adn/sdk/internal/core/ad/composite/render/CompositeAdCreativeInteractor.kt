package io.voodoo.adn.sdk.internal.core.ad.composite.render

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType

/**
 * CompositeAdCreativeInteractor
 * Interface that allows creative to interact with other components of sdk
 */
internal interface CompositeAdCreativeInteractor {

    /**
     * The click callback carries the AssetType of the clicked creative.
     */
    fun onCreativeClick(assetType: AssetType)
    fun onCreativeClose()
}
