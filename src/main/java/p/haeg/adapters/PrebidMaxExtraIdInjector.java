/*
 * Pulls a Prebid bid id out of a weakly held ad view and hands it to processBidResponse. It uses a
 * MAX-specific key when the mediator is MAX and a bundle lookup for every other mediator.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class PrebidMaxExtraIdInjector extends PrebidBidParser {
    public PrebidMaxExtraIdInjector(AdNetworkParams adNetworkParams) {
        super(adNetworkParams);
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
    }

    @Override
    public void extractFromAdView(WeakReference<Object> adView) {
        String extractPrebidValue;
        Intrinsics.checkNotNullParameter(adView, "adView");
        try {
            // Extraction runs only while the ad data type is still UNKNOWN; once it is known,
            // later calls return at once.
            if (getAdDataType() != AdDataType.UNKNOWN) {
                return;
            }
            // The view may already have been collected; a null referent leaves the value null, so
            // nothing is processed.
            Object obj = adView.get();
            if (obj != null) {
                AdSdk adSdk = getAdNetworkParams().getMediatorExtraData().getMediatorSdk();
                switch (adSdk) {
                    case MAX:
                        extractPrebidValue = extractPrebidValue(obj, "PrebidMaxMediationAdapterExtraResponseId");
                        break;
                    default:
                        extractPrebidValue = extractPrebidBundleValue(obj, "PrebidRewardedAdapterExtraId");
                        break;
                }
            } else {
                extractPrebidValue = null;
            }
            if (extractPrebidValue != null) {
                processBidResponse(adView, extractPrebidValue);
            }
        } catch (Exception ignored) {
            // extraction is best effort
        }
    }
}
