package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * An ad's metadata as its verification builds it: the network's id for the ad ([networkUnitId]:
 * its unit, placement or tag id) and what the adapter adds to it ([networkData]: the SDK, the
 * loader's unit or format config), then the format the ad is shown in, the one it was mediated
 * in, its unit and its placement.
 */
class PlayerParams(val networkUnitId: String?, val networkData: Any?) {
    var displayFormat: AdFormat? = null
    var adFormat: AdFormat? = null
    var adUnitId: String? = null
    var placementId: String? = null
}
