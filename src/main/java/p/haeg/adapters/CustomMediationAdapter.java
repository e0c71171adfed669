/*
 * Verifies ads on a custom mediation path, which is skipped when the SDK configuration explicitly
 * reports debug off. verifyAd checks that flag and a per-network block reason. It then builds
 * MediatorExtraData from its arguments, turns it into network params and an ad holder via
 * AdNetworkFactory2, and feeds the loaded ad to the holder's handler, whose status it returns. The
 * handler is kept in the adNetworkHandler field, so notifyAdDisplayed only forwards display events
 * after verifyAd has set it.
 */
package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.configuration.AHSdkConfiguration;
import com.appharbr.sdk.configuration.AHSdkDebug;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CustomMediationAdapter extends MediationAdapter {
    public CustomMediationAdapter(MediationParams mediationParams) {
        super(mediationParams);
        Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
    }

    @Override
    public VerificationStatus verifyAd(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, MediationEventListener mediationEvent) {
        VerificationStatus verificationStatus = null;
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent);
        // notDebug becomes true only when a configuration and its debug section both exist and
        // report debug off; a missing configuration or debug section lets verification continue.
        boolean notDebug = false;
        AHSdkConfiguration configuration = FeatureFlags.configProvider.getConfiguration();
        if (configuration != null) {
            AHSdkDebug debug = configuration.getDebug();
            if (debug != null && !debug.isDebug()) {
                notDebug = true;
            }
        }
        if (notDebug) {
            Logger.log("Custom Mediation Should Run Only On Debug");
            return VerificationStatus.DO_NOT_WAIT;
        }
        // A network with a not-verify reason is skipped with DO_NOT_WAIT, after being reported to
        // the listener if one is set.
        if (isMediationBlocked(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT;
        }
        if (mediationUnitId == null) {
            mediationUnitId = "";
        }
        MediatorExtraData createAdParams = createAdParams(adObject, mediationUnitId, adContent);
        createAdParams.setAdContent(adContent);
        // The network cid falls back to the mediation cid, e.g. adNetworkCid null and mediationCid
        // "m1" gives the params cid "m1".
        if (adNetworkCid == null) {
            adNetworkCid = mediationCid;
        }
        createAdParams.setCid(adNetworkCid);
        createAdParams.setExtraData(extraData, this.mediationParams);
        createAdParams.setAdNetworkUnitId(adNetworkUnitId);
        createAdParams.setAdNetworkSdk(adNetworkSdk);
        AdNetworkParams createAdNetworkParams = createAdNetworkParams(adObject, createAdParams, mediationEvent);
        Intrinsics.checkNotNullExpressionValue(createAdNetworkParams, "createAdNetworkParams(\n \u2026ationEvent,\n            )");
        // The holder field is overwritten even with null, so a failed creation clears any holder
        // left from an earlier call.
        AbstractAdHolder abstractAdHolder = AdNetworkFactory2.INSTANCE.createAdHolder(createAdNetworkParams);
        this.adHolder = abstractAdHolder;
        if (abstractAdHolder != null) {
            AdNetworkHandler adNetworkHandler = abstractAdHolder.getAdNetworkHandler();
            this.adNetworkHandler = adNetworkHandler;
            if (adNetworkHandler != null) {
                Intrinsics.checkNotNullExpressionValue(adNetworkHandler, "adNetworkHandler");
                // The ad object from ensureAdObject is handed to the handler before its status is
                // read, and that status becomes this method's result.
                adNetworkHandler.onAdLoaded(abstractAdHolder.ensureAdObject());
                verificationStatus = adNetworkHandler.getVerificationStatus();
            }
        }
        // A missing holder, handler or status all yield DO_NOT_WAIT.
        return verificationStatus == null ? VerificationStatus.DO_NOT_WAIT : verificationStatus;
    }

    /**
     * Returns true whenever getNotVerifyReason gives a reason for the network, even with no
     * listener set; the listener report uses the INTERSTITIAL format and the current time in
     * milliseconds.
     */
    public final boolean isMediationBlocked(AdSdk adNetworkSdk, Object adObject) {
        DirectMediationAdNotVerifyReason notVerifyReason = getNotVerifyReason(adNetworkSdk);
        if (notVerifyReason == null) {
            return false;
        }
        MediationEventListener mediationEventListener = this.mediationEvent;
        if (mediationEventListener != null) {
            AdFormat adFormat = AdFormat.INTERSTITIAL;
            Number number = adNetworkSdk.getId();
            Intrinsics.checkNotNullExpressionValue(number, "adNetworkSdk.id");
            mediationEventListener.onAdNotVerified(adObject, adFormat, notVerifyReason, number.intValue(), adNetworkSdk.getName(), System.currentTimeMillis());
            return true;
        }
        return true;
    }

    @Override
    public void notifyAdDisplayed(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, AdQualityListener displayMediationEvent) {
        AdNetworkHandler adNetworkHandler;
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.notifyAdDisplayed(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, displayMediationEvent);
        // adNetworkHandler is only set by verifyAd, so a display without a prior successful
        // verification is not forwarded.
        adNetworkHandler = this.adNetworkHandler;
        if (adNetworkHandler != null) {
            adNetworkHandler.onAdDisplayed(adObject);
        }
    }

    /**
     * Builds CUSTOM/INTERSTITIAL params from the ad object and unit id; the third argument is not
     * read, which is why verifyAd sets the ad content separately.
     */
    public MediatorExtraData createAdParams(Object view, String unitId, Object excludedData) {
        return new MediatorExtraData(AdSdk.CUSTOM, view, AdFormat.INTERSTITIAL, unitId);
    }
}
