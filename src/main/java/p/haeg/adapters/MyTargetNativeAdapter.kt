/*
 * Supplies a myTarget native ad to the engine. It builds no processor; instead it exposes native
 * details that pair an AdapterFactory with a MediatedAdObject for the NATIVE format and its
 * config. Under MAX, AdMob or GAM mediation, the raw object is wrapped as a myTarget BaseAd;
 * otherwise it is returned as is.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

internal class MyTargetNativeAdapter(private val adNetworkParams: AdNetworkParams) : AbstractAdHolder() {
    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams
    override fun createAdNetworkHandler(): Nothing? = null

    /**
     * Resolved on first use and then shared by the native details and the wrapper, so the config
     * lookup runs at most once per adapter.
     */
    private val config: MyTargetNativeConfig by lazy {
        AdConfigManager.getInstance()
            .getConfig(AdSdk.MYTARGET, AdFormat.NATIVE) as MyTargetNativeConfig
    }

    override fun createNativeAdNetworkDetails(): NativeAdNetworkDetails = NativeAdNetworkDetails(
        AdapterFactory(),
        MediatedAdObject(
            ensureAdObject(),
            AdFormat.NATIVE,
            getAdNetworkParams().mediatorExtraData,
            AdFormatConfigHolder(AdFormat.NATIVE, config)
        )
    )

    override fun getAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> wrapNativeAd()
            else -> getAdNetworkParams().adObject
        }
    }

    private fun wrapNativeAd(): Any? {
        return if (ClassAvailability.isClassAvailable("com.my.target.common.BaseAd")) {
            AdObjectFactory.create(
                AdObjectType.MYTARGET_NATIVE_AD_OBJECT,
                BaseAd::class.java,
                getAdNetworkParams().adObject,
                config.getAdObjectConfig().md
            )
        } else {
            // If the BaseAd class check fails, the caller gets null instead of the raw object.
            null
        }
    }
}
