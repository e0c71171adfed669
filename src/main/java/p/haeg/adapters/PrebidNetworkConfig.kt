/*
 * Reads in-app bidding settings from an AdConfig's JSON. The config serves as its own
 * PlayerConfigProvider and parses the Prebid match and the player configs again on every call.
 * InterstitialConfigProvider looks up the provider for the ad's mediator and format, keeps it, and
 * reloads it on reset.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import org.json.JSONObject

/**
 * The in-app bidding config of one format of a mediator's (or Prebid's) section: the [AdConfig]
 * details, the Prebid match ("prebid") and the player configs ("player"."OWNER"."DATA_TYPE").
 * It is its own config source.
 */
open class PrebidNetworkConfig(section: JSONObject?, format: String) : AdConfig(null, section, format), PlayerConfigProvider {

    /**
     * Parsed again on every call; json's "prebid" object is passed as it is, and is null when the
     * key is absent.
     */
    fun getPrebidConfig(): PrebidConfig = AdConfigManager.parse(json.optJSONObject("prebid"), PrebidConfig::class.java)

    override fun getConfigSource(): AdConfig = this

    /**
     * Walks down through player, then the owner's enum name, then the data type's name; for
     * example, owner AD and data type UNKNOWN read player.AD.UNKNOWN. A missing level gives null.
     */
    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        json.optJSONObject("player")?.optJSONObject(playerConfigOwner.name)?.optJSONObject(adDataType.name)
            ?.let { AdConfigManager.parse(it, RefPlayerConfigBase::class.java) }
}

/**
 * How an ad is matched to its Prebid bid: the regexes that cut the cache id out of the creative
 * ("cache_ids"), the depth of the bid's targeting map in the Prebid object ("prebid_object") and
 * of a native ad's cache id ("ad_data").
 */
class PrebidConfig {
    private val cache_ids: List<RefStringConfigAdNetworksDetails>? = null
    private val prebid_object: RefGenericConfigAdNetworksDetails? = null
    private val ad_data: RefGenericConfigAdNetworksDetails? = null

    fun getCacheIdConfigs() = cache_ids

    fun getPrebidObjectData() = prebid_object

    fun getAdData() = ad_data
}

/** The in-app bidding config of the ad's mediator and format, for a handler that reads it. */
class InterstitialConfigProvider(private val adNetworkParams: AdNetworkParams) {
    /**
     * Loaded at construction; the cast in load throws when the configuration for that mediator and
     * format is not a PlayerConfigProvider.
     */
    private var config = load()

    val configSource: AdConfig get() = config.configSource

    fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner) = config.getPlayerConfig(adDataType, playerConfigOwner)

    /** Reads the config again. */
    fun reset() {
        // Replaces the kept provider, so later reads see the configuration as it is now.
        config = load()
    }

    /**
     * Keyed by the mediator's SDK, not by the network that served the ad.
     */
    private fun load() = with(adNetworkParams.mediatorExtraData) { AdConfigManager.getInstance().getConfig(mediatorSdk, adFormat) as PlayerConfigProvider }
}
