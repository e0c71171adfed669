/*
 * A controller goes through load, show and destroy in that order; isLoaded reports the outcome of
 * load, and event carries the impression, click-through and dismissal for the owner to collect.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow

/**
 * Hosts one MRAID creative (HTML or a URL): loads it hidden, shows it, and reports what the
 * creative does as events.
 */
internal interface MraidAdController : Destroyable {
    val event: Flow<MraidAdControllerEvent>
    /**
     * The option decides whether the hidden view is attached to the activity during loading.
     */
    suspend fun load(content: String, option: MraidAdLoadOption): Result<Unit, String>
    fun isLoaded(): Boolean
    fun show()
    /**
     * With None, the caller attaches this view itself.
     */
    fun adView(): View
    fun setTag(value: String)
}

internal sealed class MraidAdControllerEvent {
    object Impression : MraidAdControllerEvent()
    object ClickThrough : MraidAdControllerEvent()
    object Dismiss : MraidAdControllerEvent()
}

/**
 * AttachToRoot puts the hidden ad view into the activity's content view while it loads; None
 * leaves it for the caller to attach.
 */
internal enum class MraidAdLoadOption { AttachToRoot, None }
