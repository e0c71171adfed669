/*
 * Adapts Mintegral native campaigns. prepareAd wraps the campaign in mediator data, asks the
 * factory for a holder, and takes the data parser and network loader from the holder's native
 * details, falling back to Mintegral defaults when there are none. createAdMetadata pairs the
 * campaign's unit id with the loader's ad unit id.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

public class MintegralNativeAdVerifier extends AbstractAdAdapter<CampaignEx> {

    public MintegralNativeAdVerifier(MediationParams data) {
        super(data, null);
        // A default parser is set so one exists before prepareAd runs.
        this.dataParser = new MintegralDataParser();
    }

    @Override
    public PlayerParams createAdMetadata(CampaignEx ad, JSONObject assetsObject) {
        // Needs networkLoader to be set, which prepareAd does.
        return new PlayerParams(ad.getCampaignUnitId(), this.networkLoader.getAdUnitId());
    }

    @Override
    public void prepareAd(CampaignEx campaign) {
        MediatorExtraData mediatorExtraData = new MediatorExtraData(AdSdk.MINTEGRAL, campaign, AdFormat.NATIVE, campaign.getCampaignUnitId());
        AdNetworkParams networkParams = createMediatorParams(campaign, mediatorExtraData, "mintegral");
        this.adData = AdNetworkFactory2.INSTANCE.createAdHolder(networkParams);
        // When the response is missing, the method returns and keeps whatever parser and loader
        // were set before.
        if (isMissingResponse(this.adData, "mintegral")) return;
        NativeAdNetworkDetails details = this.adData.getNativeAdNetworkDetails();
        if (details != null) {
            this.dataParser = details.getDataParser();
            this.networkLoader = details.getNetworkLoader();
        } else {
            this.dataParser = new MintegralDataParser();
            // The fallback loader gets its own new MediatorExtraData rather than the instance
            // passed to the factory.
            this.networkLoader = new MintegralNetworkLoader(campaign, new MediatorExtraData(AdSdk.MINTEGRAL, campaign, AdFormat.NATIVE, campaign.getCampaignUnitId()));
        }
    }

    @Override
    public Object getAdObject() {
        return null;
    }
}
