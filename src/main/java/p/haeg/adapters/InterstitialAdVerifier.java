/*
 * Verifies interstitial ads for a mediation adapter. After the base class handles the call, an SDK
 * with a not-verify reason is reported to mediationEvent and the result is DO_NOT_WAIT. Otherwise
 * it builds MediatorExtraData and network params, gets a holder from AdNetworkFactory2, and lets
 * the holder's handler take the loaded ad and decide the verification status. The handler kept
 * here is reused by notifyAdDisplayed, so display notices reach it only after verifyAd has
 * produced one.
 */
package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

public class InterstitialAdVerifier extends MediationAdapter<Object> {
    public InterstitialAdVerifier(MediationParams mediationParams) {
        super(mediationParams);
    }

    @Override
    public VerificationStatus verifyAd(Object ad, String adContent, AdSdk adSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map<String, ?> extras, MediationEventListener listener) {
        super.verifyAd(ad, adContent, adSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extras, listener);

        if (reportNotVerified(adSdk, ad)) return VerificationStatus.DO_NOT_WAIT;

        // Uses the extras entry under "ad_unit_id" as a string, or an empty string when extras are
        // null or lack the key.
        String mediatorAdId = extras != null && extras.containsKey("ad_unit_id") ? extras.get("ad_unit_id").toString() : "";
        MediatorExtraData mediatorExtraData = createAdParams(ad, mediatorAdId, adContent);
        mediatorExtraData.setAdContent(adContent);
        // adNetworkCid takes precedence over mediationCid.
        mediatorExtraData.setCid(adNetworkCid != null ? adNetworkCid : mediationCid);
        mediatorExtraData.setExtraData(extras, mediationParams);
        mediatorExtraData.setAdNetworkUnitId(adNetworkUnitId);
        mediatorExtraData.setAdNetworkSdk(adSdk);

        AdNetworkParams networkParams = createAdNetworkParams(ad, mediatorExtraData, listener);
        adHolder = AdNetworkFactory2.INSTANCE.createAdHolder(networkParams);
        // A null holder or a holder without a handler falls through to DO_NOT_WAIT.
        if (adHolder != null) {
            adNetworkHandler = adHolder.getAdNetworkHandler();
            if (adNetworkHandler != null) {
                adNetworkHandler.onAdLoaded(adHolder.ensureAdObject());
                return adNetworkHandler.getVerificationStatus();
            }
        }
        return VerificationStatus.DO_NOT_WAIT;
    }

    public final boolean reportNotVerified(AdSdk adSdk, Object ad) {
        DirectMediationAdNotVerifyReason reason = getNotVerifyReason(adSdk);
        // Returns false when there is no reason, and also when a reason exists but mediationEvent
        // is null, so verification continues in that case.
        if (reason != null && mediationEvent != null) {
            mediationEvent.onAdNotVerified(
                    ad,
                    AdFormat.INTERSTITIAL,
                    reason,
                    adSdk.getId(),
                    adSdk.getName(),
                    System.currentTimeMillis()
            );
            return true;
        }
        return false;
    }

    @Override
    public void notifyAdDisplayed(Object ad, String adContent, AdSdk adSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map<String, ?> extras, AdQualityListener listener) {
        super.notifyAdDisplayed(ad, adContent, adSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extras, listener);
        if (adNetworkHandler != null) {
            adNetworkHandler.onAdDisplayed(ad);
        }
    }

    public MediatorExtraData createAdParams(Object ad, String mediatorAdId, Object excludedData) {
        // The SDK is always MESON and the format INTERSTITIAL, whatever SDK the caller passed in.
        return new MediatorExtraData(AdSdk.MESON, ad, AdFormat.INTERSTITIAL, mediatorAdId);
    }
}
