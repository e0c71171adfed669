/*
 * Bundles what a player muter needs: network, format and data type, the scope and dispatchers, the
 * search type, and whose player config applies. Work defaults to Dispatchers.Default and
 * main-thread steps to Dispatchers.Main. The scope and the work dispatcher are private and can be
 * reached only through scope() and dispatcher().
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * What a player muter knows of its ad: network, format and content, the scope and dispatchers its
 * work runs in, the [adObjectType] it searches under, a unit id (or tag) for the log, and whose
 * player config applies.
 */
class PlayerParams2(
    val adNetwork: AdSdk,
    val adFormat: AdFormat,
    val adDataType: AdDataType = AdDataType.UNKNOWN,
    private val coroutineScope: CoroutineScope,
    val adObjectType: AdObjectType,
    private val workDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val adUnitId: String? = null,
    val playerConfigOwner: PlayerConfigOwner = PlayerConfigOwner.AD,
) {
    fun scope(): CoroutineScope = coroutineScope

    /** The dispatcher a muter's work runs on. */
    fun dispatcher(): CoroutineDispatcher = workDispatcher
}
