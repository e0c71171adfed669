/*
 * A native loader whose creative id is the id of the NativeBannerAd; any other object gives null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.facebook.ads.NativeBannerAd

/** The loader of a Facebook native banner; its unit is the banner's placement. */
class NativeBannerNetworkLoader(mediatorExtraData: MediatorExtraData) : NativeNetworkLoader(AdSdk.FACEBOOK, mediatorExtraData) {
    override fun getCreativeId(adObject: Any?) = (adObject as? NativeBannerAd)?.id
}
