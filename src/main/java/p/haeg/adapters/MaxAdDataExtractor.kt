package p.haeg.adapters

import android.os.Bundle
import com.applovin.mediation.MaxAd

/** Reads what a MAX ad tells of the network adapter that served it. */
object MaxAdDataExtractor {

    /** The extras that came with the ad (such as "adapter_class"), found within the configured depth. */
    fun extractExtras(ad: MaxAd): Bundle? =
        AdObjectFactory.create(Bundle::class.java, ad, AdConfigManager.details(AdConfigManager.getInstance().getSection("MAX"), "native", "extras").md ?: 0)

    /** The name of the network whose adapter served the ad. */
    fun extractAdapterName(ad: MaxAd): String = ad.networkName
}
