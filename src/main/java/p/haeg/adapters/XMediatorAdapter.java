package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010$\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u000f\u0012\u0006\u0010\u001b\u001a\u00020\u001a¢\u0006\u0004\b\u001c\u0010\u001dJl\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u00042\b\u0010\t\u001a\u0004\u0018\u00010\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\u00042\u0016\u0010\r\u001a\u0012\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0004\u0012\u00020\u0002\u0018\u00010\f2\b\u0010\u000f\u001a\u0004\u0018\u00010\u000eH\u0016Jn\u0010\u0011\u001a\u00020\u00142\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u00042\b\u0010\t\u001a\u0004\u0018\u00010\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\u00042\u0018\u0010\r\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0006\u0012\u0004\u0018\u00010\u0002\u0018\u00010\f2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0012H\u0016J$\u0010\u0011\u001a\u00020\u00182\u0006\u0010\u0015\u001a\u00020\u00022\b\u0010\u0016\u001a\u0004\u0018\u00010\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\u0002H\u0014J\u0018\u0010\u0011\u001a\u00020\u00192\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u0002H\u0002¨\u0006\u001e"}, d2 = {"Lp/haeg/w/ho;", "Lp/haeg/w/l7;", "", "adObject", "", "adContent", "Lcom/appharbr/sdk/engine/AdSdk;", "adNetworkSdk", "mediationUnitId", "adNetworkUnitId", "mediationCid", "adNetworkCid", "", "extraData", "Lp/haeg/w/m7;", "mediationEvent", "Lcom/appharbr/sdk/adapter/VerificationStatus;", "a", "Lcom/appharbr/sdk/adapter/AdQualityListener;", "displayMediationEvent", "", "view", "unitId", "excludedData", "Lp/haeg/w/xd;", "", "Lp/haeg/w/vd;", "mediationParams", "<init>", "(Lp/haeg/w/vd;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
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
        if (reportNotVerified(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT;
        }
        MediatorExtraData mediatorExtraData = createAdParams(adObject, mediationUnitId == null ? "" : mediationUnitId, adContent);
        mediatorExtraData.setAdContent(adContent);
        mediatorExtraData.setCid(adNetworkCid != null ? adNetworkCid : mediationCid);
        mediatorExtraData.setExtraData(extraData, excludedExtraData);
        mediatorExtraData.setAdNetworkUnitId(adNetworkUnitId);
        mediatorExtraData.setAdNetworkSdk(adNetworkSdk);
        adHolder = AdNetworkFactory2.INSTANCE.createAdHolder(createAdNetworkParams(adObject, mediatorExtraData, mediationEvent));
        AbstractAdHolder abstractAdHolder = adHolder;
        VerificationStatus status = null;
        adNetworkHandler = abstractAdHolder != null ? abstractAdHolder.getAdNetworkHandler() : null;
        AdNetworkHandler handler = adNetworkHandler;
        if (handler != null) {
            AbstractAdHolder abstractAdHolder2 = adHolder;
            handler.onAdLoaded(abstractAdHolder2 != null ? abstractAdHolder2.ensureAdObject() : null);
            status = adNetworkHandler.getVerificationStatus();
        }
        return status == null ? VerificationStatus.DO_NOT_WAIT : status;
    }

    public final boolean reportNotVerified(AdSdk sdk, Object adObject) {
        DirectMediationAdNotVerifyReason reason = getNotVerifyReason(sdk);
        if (reason == null) {
            return false;
        }
        MediationEventListener mediationEventListener = this.mediationEvent;
        if (mediationEventListener != null) {
            AdFormat adFormat = AdFormat.BANNER;
            Number id = sdk.getId();
            Intrinsics.checkNotNullExpressionValue(id, "adNetworkSdk.id");
            mediationEventListener.onAdNotVerified(adObject, adFormat, reason, id.intValue(), sdk.getName(), System.currentTimeMillis());
        }
        return true;
    }

    @Override
    public void displayMediationEvent(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, AdQualityListener mediationEvent) {
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.displayMediationEvent(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent);
        AdNetworkHandler handler = adNetworkHandler;
        if (handler != null) {
            handler.onAdDisplayed(adObject);
        }
    }

    public MediatorExtraData createAdParams(Object view, String unitId, Object excludedData) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new MediatorExtraData(AdSdk.XMEDIATOR, view, AdFormat.BANNER, unitId);
    }
}
