/*
 * Verifies rewarded ads under the mediator that createAdParams fixes, and later passes display
 * events on. The base class's verifyAd runs first, then reportNotVerified checks whether
 * getNotVerifyReason rejects the ad network. If it does, the listener is told and verification
 * ends. Otherwise the mediator data is filled in and a holder is built through AdNetworkFactory2.
 * The holder and its handler are kept in fields that notifyAdDisplayed reads, so display is only
 * passed on after a verifyAd call that produced a handler.
 */
package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rewarded-format adapter. verifyAd builds the holder and handler, and notifyAdDisplayed passes display on
 * to that handler.
 */
public final class AppodealRewardedAdapter extends MediationAdapter<Object> {
    public AppodealRewardedAdapter(MediationParams mediationParams) {
        super(mediationParams);
    }

    @Override
    public VerificationStatus verifyAd(Object adObject, String spotId, AdSdk adNetworkSdk, String mediationUnitId, String networkUnitId, String cid, String adNetworkCid, Map<String, ? extends Object> params, MediationEventListener eventListener) {
        VerificationStatus status;
        String spotId2;
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.verifyAd(adObject, spotId, adNetworkSdk, mediationUnitId, networkUnitId, cid, adNetworkCid, params, eventListener);
        // A true result means a reason was found and reported, so no holder is built and the
        // caller is told DO_NOT_WAIT.
        if (!reportNotVerified(adNetworkSdk, adObject)) {
            // A null mediation unit id becomes the empty string, and spotId goes into the
            // excludedData slot, which createAdParams does not read.
            MediatorExtraData mediatorExtraData = createAdParams(adObject, mediationUnitId == null ? "" : mediationUnitId, spotId);
            mediatorExtraData.setAdContent(spotId);
            // The network's own cid wins over the general one: with adNetworkCid "a" and cid "b"
            // the data gets "a", and with both null it gets null.
            if (adNetworkCid != null) {
                spotId2 = adNetworkCid;
            } else {
                spotId2 = cid;
            }
            mediatorExtraData.setCid(spotId2);
            mediatorExtraData.setExtraData(params, mediationParams);
            mediatorExtraData.setAdNetworkUnitId(networkUnitId);
            mediatorExtraData.setAdNetworkSdk(adNetworkSdk);
            // The new holder replaces any earlier one, even when the factory returns null.
            AbstractAdHolder abstractAdHolder = AdNetworkFactory2.INSTANCE.createAdHolder(createAdNetworkParams(adObject, mediatorExtraData, eventListener));
            this.adHolder = abstractAdHolder;
            status = null;
            if (abstractAdHolder != null) {
                AdNetworkHandler adNetworkHandler = abstractAdHolder.getAdNetworkHandler();
                this.adNetworkHandler = adNetworkHandler;
                if (adNetworkHandler != null) {
                    // The handler is told the ad has loaded, with the holder's ensured ad object,
                    // before its verification status is read.
                    adNetworkHandler.onAdLoaded(abstractAdHolder.ensureAdObject());
                    status = adNetworkHandler.getVerificationStatus();
                }
            }
            // A null holder, a null handler or a null status from the handler all end in
            // DO_NOT_WAIT.
            if (status == null) {
                status = VerificationStatus.DO_NOT_WAIT;
            }
        } else {
            return VerificationStatus.DO_NOT_WAIT;
        }
        return status;
    }

    /**
     * Returns true whenever getNotVerifyReason gives a reason, including when no listener is set
     * and nothing is reported; returns false otherwise.
     */
    public final boolean reportNotVerified(AdSdk adNetworkSdk, Object adObject) {
        DirectMediationAdNotVerifyReason notVerifyReason = getNotVerifyReason(adNetworkSdk);
        if (notVerifyReason != null) {
            MediationEventListener eventListener = this.mediationEvent;
            if (eventListener != null) {
                eventListener.onAdNotVerified(adObject, AdFormat.REWARDED, notVerifyReason, Integer.valueOf(adNetworkSdk.getId()).intValue(), adNetworkSdk.getName(), System.currentTimeMillis());
            }
            return true;
        }
        return false;
    }

    @Override
    public void notifyAdDisplayed(Object adObject, String adNetworkExcludeString, AdSdk adNetworkSdk, String mediationUnitId, String networkUnitId, String cid, String adNetworkCid, Map<String, ? extends Object> params, AdQualityListener adQualityListener) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.notifyAdDisplayed(adObject, adNetworkExcludeString, adNetworkSdk, mediationUnitId, networkUnitId, cid, adNetworkCid, params, adQualityListener);
        // Holds the handler from the last verifyAd; it stays null if verifyAd was never called,
        // was rejected, or built no handler.
        AdNetworkHandler adNetworkHandler = this.adNetworkHandler;
        if (adNetworkHandler != null) {
            adNetworkHandler.onAdDisplayed(adObject);
        }
    }

    /**
     * Only the view and the mediation unit id are used; the mediator and the rewarded format are
     * fixed here.
     */
    @Override
    public MediatorExtraData createAdParams(Object view, String mediationUnitId, Object excludedData) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new MediatorExtraData(AdSdk.APPODEAL, view, AdFormat.REWARDED, mediationUnitId);
    }
}
