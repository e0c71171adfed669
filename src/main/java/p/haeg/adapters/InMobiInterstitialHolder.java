/*
 * Holds an interstitial ad for a mediator, creating an AdNetworkDisplayer as its handler and no
 * native details. Which ad object it returns depends on the mediator.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.inmobi.ads.InMobiInterstitial;

import kotlin.jvm.internal.Intrinsics;

public final class InMobiInterstitialHolder extends AbstractAdHolder {
    public final AdNetworkParams adNetworkParams;

    public InMobiInterstitialHolder(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public AdNetworkParams getAdNetworkParams() {
        return adNetworkParams;
    }

    @Override
    public AdNetworkDisplayer createAdNetworkHandler() {
        return new AdNetworkDisplayer(getAdNetworkParams());
    }

    @Override
    public Object getAdObject() {
        AdSdk adSdk = getAdNetworkParams().getMediatorExtraData().getMediatorSdk();
        // Under MESON the ad object is taken out of the mediator's object by createInterstitial,
        // and under any other mediator the given object is returned as it is.
        switch (adSdk) {
            case MESON:
                return createInterstitial();
            default:
                return getAdNetworkParams().getAdObject();
        }
    }

    public final InMobiInterstitial createInterstitial() {
        // Returns null when the SDK's interstitial class is not on the classpath; otherwise
        // AdObjectFactory extracts it under the INMOBI_REWARDED_OBJECT type.
        if (ClassAvailability.isClassAvailable("com.inmobi.ads.InMobiInterstitial"))
            return AdObjectFactory.create(AdObjectType.INMOBI_REWARDED_OBJECT, InMobiInterstitial.class, getAdNetworkParams().getAdObject(), 3);
        return null;
    }

    @Override
    public NativeAdNetworkDetails createNativeAdNetworkDetails() {
        return null;
    }
}
