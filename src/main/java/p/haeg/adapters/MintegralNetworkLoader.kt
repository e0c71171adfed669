/*
 * A native loader that reports the campaign's id as the creative id.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.mbridge.msdk.foundation.entity.CampaignEx

/** The loader of a Mintegral native campaign; the creative id is the campaign's id. */
class MintegralNetworkLoader(campaign: CampaignEx, mediatorExtraData: MediatorExtraData) : NativeNetworkLoader(AdSdk.MINTEGRAL, mediatorExtraData) {
    /**
     * Taken once at construction, so getCreativeId ignores its argument.
     */
    private val campaignId = campaign.id

    override fun getCreativeId(adObject: Any?) = campaignId
}
