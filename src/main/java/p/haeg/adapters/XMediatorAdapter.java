/*
 * Connects XMediator mediation callbacks to the ad-quality engine. verifyAd first reports any SDK
 * that has a not-verify reason as not verified and stops. Otherwise it builds banner extra data,
 * creates an ad holder and its network handler, and passes the loaded ad to that handler to get a
 * verification status. notifyAdDisplayed forwards the display to the handler stored by verifyAd,
 * so verifyAd must run first for the display to reach a handler.
 */
package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class XMediatorAdapter extends MediationAdapter {

    public XMediatorAdapter(MediationParams mediationParams) {
        super(mediationParams);
        Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
    }

    @Override
    public VerificationStatus verifyAd(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, MediationEventListener mediationEvent) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent);
        // For a rejected SDK, no holder is built and DO_NOT_WAIT is returned at once.
        if (reportNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT;
        }
        // A null mediation unit id is turned into an empty string.
        MediatorExtraData mediatorExtraData = createAdParams(adObject, mediationUnitId == null ? "" : mediationUnitId, adContent);
        mediatorExtraData.setAdContent(adContent);
        // The network's CID takes priority, and the mediation CID is used only when the network's
        // CID is null.
        mediatorExtraData.setCid(adNetworkCid != null ? adNetworkCid : mediationCid);
        mediatorExtraData.setExtraData(extraData, mediationParams);
        mediatorExtraData.setAdNetworkUnitId(adNetworkUnitId);
        mediatorExtraData.setAdNetworkSdk(adNetworkSdk);
        adHolder = AdNetworkFactory2.INSTANCE.createAdHolder(createAdNetworkParams(adObject, mediatorExtraData, mediationEvent));
        AbstractAdHolder abstractAdHolder = adHolder;
        VerificationStatus status = null;
        adNetworkHandler = abstractAdHolder != null ? abstractAdHolder.getAdNetworkHandler() : null;
        AdNetworkHandler handler = adNetworkHandler;
        if (handler != null) {
            AbstractAdHolder abstractAdHolder2 = adHolder;
            // The handler gets the holder's ensured ad object, or null when there is no holder.
            handler.onAdLoaded(abstractAdHolder2 != null ? abstractAdHolder2.ensureAdObject() : null);
            status = adNetworkHandler.getVerificationStatus();
        }
        // DO_NOT_WAIT is the fallback when there is no holder, no handler, or a null status.
        return status == null ? VerificationStatus.DO_NOT_WAIT : status;
    }

    /**
     * Returns true when getNotVerifyReason gives a reason, notifying the listener if one is set.
     * Returns false when there is no reason, and sends no event.
     */
    public final boolean reportNotVerified(AdSdk sdk, Object adObject) {
        DirectMediationAdNotVerifyReason reason = getNotVerifyReason(sdk);
        if (reason == null) {
            return false;
        }
        MediationEventListener mediationEventListener = this.mediationEvent;
        if (mediationEventListener != null) {
            // The event is sent as BANNER, with the SDK's numeric id, its name and the current
            // time in milliseconds.
            AdFormat adFormat = AdFormat.BANNER;
            Number id = sdk.getId();
            Intrinsics.checkNotNullExpressionValue(id, "adNetworkSdk.id");
            mediationEventListener.onAdNotVerified(adObject, adFormat, reason, id.intValue(), sdk.getName(), System.currentTimeMillis());
        }
        return true;
    }

    @Override
    public void notifyAdDisplayed(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, AdQualityListener mediationEvent) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.notifyAdDisplayed(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent);
        AdNetworkHandler handler = adNetworkHandler;
        // When there is no handler, the display is not forwarded.
        if (handler != null) {
            handler.onAdDisplayed(adObject);
        }
    }

    /**
     * Builds extra data with SDK XMEDIATOR and format BANNER from the view and unit id.
     */
    public MediatorExtraData createAdParams(Object view, String unitId, Object excludedData) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new MediatorExtraData(AdSdk.XMEDIATOR, view, AdFormat.BANNER, unitId);
    }
}
