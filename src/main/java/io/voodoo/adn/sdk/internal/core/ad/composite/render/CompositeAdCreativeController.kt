/*
 * Defines the contract for one creative inside a composite ad: its view, asynchronous or
 * suspending loading, showing, rendering state, and destruction.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render

import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result

internal interface CompositeAdCreativeController : Destroyable {

    fun adView(): View

    fun loadAsync()
    /**
     * Reports success as Unit, or failure as a String value.
     */
    suspend fun load(): Result<Unit, String>

    suspend fun show()

    fun renderingState(): RenderState
}
