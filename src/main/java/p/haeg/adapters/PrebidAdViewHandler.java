/*
 * Pulls a Prebid response id out of a mediation ad view and passes it, with the view, to
 * processBidResponse from the Prebid parser base. Under MAX mediation the id is read with
 * extractPrebidValue and a MAX-specific key. Every other mediator reads it with
 * extractPrebidBundleValue under a banner key.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

public final class PrebidAdViewHandler extends PrebidBidParser {

    public PrebidAdViewHandler(AdNetworkParams adNetworkParams) {
        super(adNetworkParams);
    }

    /**
     * Reads the Prebid response id from the ad view, using the key that matches the mediator.
     *
     * @param adView The ad view object.
     */
    @Override
    public void extractFromAdView(WeakReference<Object> adView) {
        try {
            // Parsing runs only while the data type is still UNKNOWN, so a type that is already
            // set skips the work.
            if (getAdDataType() != AdDataType.UNKNOWN) {
                return;
            }
            // A collected view or a null prebid key ends the call without processing.
            Object extraAdapter = adView.get();
            String prebidKey = null;
            if (extraAdapter != null) {
                AdSdk mediatorSdk = getAdNetworkParams().getMediatorExtraData().getMediatorSdk();
                // A null mediator SDK makes this switch throw, and the catch below absorbs it.
                switch (mediatorSdk) {
                    case MAX: {
                        prebidKey = extractPrebidValue(extraAdapter, "PrebidMaxMediationAdapterExtraResponseId");
                        break;
                    }
                    default: {
                        prebidKey = extractPrebidBundleValue(extraAdapter, "PrebidBannerAdapterExtraId");
                    }
                }
            }
            if (prebidKey != null) {
                processBidResponse(adView, prebidKey);
            }
        } catch (Exception e) {
            // Failures are ignored
        }
    }
}
