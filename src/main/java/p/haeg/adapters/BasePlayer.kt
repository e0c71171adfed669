/*
 * Gives each player muter at most one running poll for its player object. findPlayer releases any
 * poll already running before it starts a new one, and releasePlayer or releaseResources stops it.
 */
package p.haeg.adapters

/**
 * The base of the player muters: the ad's [PlayerParams2], the player search's settings
 * ([getPlayerConfig]: the network's own [MediaPlayerConfig], else the configuration's "player"
 * section) and the search itself ([findPlayer]), released with [releasePlayer].
 */
abstract class BasePlayer @JvmOverloads constructor(
    private val params: PlayerParams2,
    private val playerConfig: MediaPlayerConfig? = null,
) : AdCallbackBinder {

    private var poller: DynamicPoller<*>? = null

    fun getPlayerConfig(): MediaPlayerConfig = playerConfig ?: MediaPlayerConfig.DEFAULT

    /**
     * Polls [ad] for a [playerClass] within the configured depth, delay and timeout (seconds), and
     * hands [onPlayer] the player found, or null when none turned up in time.
     */
    fun <T> findPlayer(playerClass: Class<T>, ad: Any?, onPlayer: (T?) -> Unit) {
        // Releasing first keeps a single poller, so a new search never leaves an earlier one
        // running.
        releasePlayer()
        val config = getPlayerConfig()
        // The timeout is configured in seconds and passed on in milliseconds, so 5 becomes 5000.
        // Each poll searches the ad with AdObjectFactory down to the configured depth.
        poller = DynamicPoller.create(
            PollerParams(
                config.getAudioTrackInitialDelay(), config.getAudioTrackTimeout() * 1000,
                config.getAudioTrackDelayMultiplayer(), params.adUnitId,
                "${params.adNetwork} ${params.adFormat}", playerClass.simpleName,
            ),
            { AdObjectFactory.create(params.adObjectType, playerClass, ad, config.getAudioTrackMD()) },
            onPlayer,
        )
    }

    fun releasePlayer() {
        poller?.release()
        // Cleared so that a second release does nothing.
        poller = null
    }

    /** This setup knows no player of its own to mute, so it reports nothing. */
    override fun attachCallback(any: Any?, callback: MuteCallback) {}

    override fun releaseResources() = releasePlayer()
}

/** The player setup of an ad whose player is not muted (no muter fits its SDK, or muting is off). */
class PlayerSetupDefault(params: PlayerParams2) : BasePlayer(params)
