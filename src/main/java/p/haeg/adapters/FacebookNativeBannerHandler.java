/*
 * Adapts a Facebook NativeBannerAd: prepareAd creates the data parser and a network loader keyed
 * by the ad's placement id, and createAdMetadata and destroy then work through that loader.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeBannerAd;

import org.json.JSONObject;

public class FacebookNativeBannerHandler extends AbstractAdAdapter<NativeBannerAd> {

    public FacebookNativeBannerHandler(MediationParams mediationParams) {
        super(mediationParams, null);
    }

    @Override
    public PlayerParams createAdMetadata(NativeBannerAd ad, JSONObject jsonObject) {
        return new PlayerParams(ad.getPlacementId(), networkLoader.getAdUnitId());
    }

    @Override
    public void destroy() {
        networkLoader.destroy();
    }

    @Override
    public void prepareAd(NativeBannerAd nativeAd) {
        dataParser = new NativeBannerDataParser();
        // createAdMetadata and destroy both read networkLoader, so prepareAd must run before either of
        // them.
        networkLoader = new NativeBannerNetworkLoader(new MediatorExtraData(AdSdk.FACEBOOK, nativeAd, AdFormat.NATIVE, nativeAd.getPlacementId()));
    }

    /**
     * Returns null rather than the prepared ad.
     */
    @Override
    public Object getAdObject() {
        return null;
    }

}
