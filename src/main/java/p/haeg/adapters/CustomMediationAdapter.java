package p.haeg.adapters;

import com.appharbr.sdk.adapter.AdQualityListener;
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.configuration.AHSdkConfiguration;
import com.appharbr.sdk.configuration.AHSdkDebug;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010$\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u000f\u0012\u0006\u0010\u001b\u001a\u00020\u001a\u00a2\u0006\u0004\b\u001c\u0010\u001dJl\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u00042\b\u0010\t\u001a\u0004\u0018\u00010\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\u00042\u0016\u0010\r\u001a\u0012\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0004\u0012\u00020\u0002\u0018\u00010\f2\b\u0010\u000f\u001a\u0004\u0018\u00010\u000eH\u0016Jn\u0010\u0011\u001a\u00020\u00142\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u00062\b\u0010\b\u001a\u0004\u0018\u00010\u00042\b\u0010\t\u001a\u0004\u0018\u00010\u00042\b\u0010\n\u001a\u0004\u0018\u00010\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\u00042\u0018\u0010\r\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0006\u0012\u0004\u0018\u00010\u0002\u0018\u00010\f2\b\u0010\u0013\u001a\u0004\u0018\u00010\u0012H\u0016J$\u0010\u0011\u001a\u00020\u00182\u0006\u0010\u0015\u001a\u00020\u00022\b\u0010\u0016\u001a\u0004\u0018\u00010\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\u0002H\u0014J\u0018\u0010\u0011\u001a\u00020\u00192\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u0002H\u0002\u00a8\u0006\u001e"}, d2 = {"Lp/haeg/w/o6;", "Lp/haeg/w/l7;", "", "adObject", "", "adContent", "Lcom/appharbr/sdk/engine/AdSdk;", "adNetworkSdk", "mediationUnitId", "adNetworkUnitId", "mediationCid", "adNetworkCid", "", "extraData", "Lp/haeg/w/m7;", "mediationEvent", "Lcom/appharbr/sdk/adapter/VerificationStatus;", "a", "Lcom/appharbr/sdk/adapter/AdQualityListener;", "displayMediationEvent", "", "view", "unitId", "excludedData", "Lp/haeg/w/xd;", "", "Lp/haeg/w/vd;", "mediationParams", "<init>", "(Lp/haeg/w/vd;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class CustomMediationAdapter extends MediationAdapter {
    public CustomMediationAdapter(MediationParams mediationParams) {
        Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
        super(mediationParams);
    }

    @Override
    public VerificationStatus verifyAd(Object adObject, String adContent, AdSdk adNetworkSdk, String mediationUnitId, String adNetworkUnitId, String mediationCid, String adNetworkCid, Map extraData, MediationEventListener mediationEvent) {
        VerificationStatus verificationStatus = null;
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adNetworkSdk, "adNetworkSdk");
        super.verifyAd(adObject, adContent, adNetworkSdk, mediationUnitId, adNetworkUnitId, mediationCid, adNetworkCid, extraData, mediationEvent);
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
        if (isMediationBlocked(adNetworkSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT;
        }
        if (mediationUnitId == null) {
            mediationUnitId = "";
        }
        MediatorExtraData createAdParams = createAdParams(adObject, mediationUnitId, adContent);
        createAdParams.setAdObject(adContent);
        if (adNetworkCid == null) {
            adNetworkCid = mediationCid;
        }
        createAdParams.setCid(adNetworkCid);
        createAdParams.setExtraData(extraData, this.mediationParams);
        createAdParams.setUnitId(adNetworkUnitId);
        createAdParams.setAdNetworkSdk(adNetworkSdk);
        AdNetworkFactory2 adNetworkFactory2 = AdNetworkFactory2.factory;
        AdNetworkParams createAdNetworkParams = createAdNetworkParams(adObject, createAdParams, mediationEvent);
        Intrinsics.checkNotNullExpressionValue(createAdNetworkParams, "createAdNetworkParams(\n \u2026ationEvent,\n            )");
        AbstractAdHolder abstractAdHolder = adNetworkFactory2.create(createAdNetworkParams);
        this.adHolder = abstractAdHolder;
        if (abstractAdHolder != null) {
            AdNetworkHandler adNetworkHandler = abstractAdHolder.getAdNetworkHandler();
            this.adNetworkHandler = adNetworkHandler;
            if (adNetworkHandler != null) {
                Intrinsics.checkNotNullExpressionValue(adNetworkHandler, "adNetworkHandler");
                adNetworkHandler.onAdLoaded(abstractAdHolder.ensureAdObject());
                verificationStatus = adNetworkHandler.getVerificationStatus();
            }
        }
        return verificationStatus == null ? VerificationStatus.DO_NOT_WAIT : verificationStatus;
    }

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
        adNetworkHandler = this.adNetworkHandler;
        if (adNetworkHandler != null) {
            adNetworkHandler.attachAd(adObject);
        }
    }

    public MediatorExtraData createAdParams(Object view, String unitId, Object excludedData) {
        return new MediatorExtraData(AdSdk.CUSTOM, view, AdFormat.INTERSTITIAL, unitId);
    }
}
