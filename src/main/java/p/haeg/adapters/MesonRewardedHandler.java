/*
 * Holds a rewarded ad for the MESON mediator. When the mediator SDK is MESON, the ad object is
 * rebuilt as a Facebook RewardedVideoAd through AdObjectFactory; otherwise the raw ad object from
 * the params is used. Handling is delegated to a MesonAdNetworkHandler built from the same params.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.facebook.ads.RewardedVideoAd;

import kotlin.jvm.internal.Intrinsics;

public final class MesonRewardedHandler extends AbstractAdHolder {

    public final AdNetworkParams adNetworkParams;

    public MesonRewardedHandler(AdNetworkParams adNetworkParams) {
        super();
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object getAdObject() {
        return getAdNetworkParams().getMediatorExtraData().getMediatorSdk() == AdSdk.MESON ? getMesonAdObject() : getAdNetworkParams().getAdObject();
    }

    @Override
    public NativeAdNetworkDetails createNativeAdNetworkDetails() {
        return null;
    }

    @Override
    public AdNetworkParams getAdNetworkParams() {
        return this.adNetworkParams;
    }

    @Override
    public MesonAdNetworkHandler createAdNetworkHandler() {
        return new MesonAdNetworkHandler(getAdNetworkParams());
    }

    public final Object getMesonAdObject() {
        // Yields null when the Facebook RewardedVideoAd class is missing at runtime, so
        // getAdObject can return null for MESON.
        if (ClassAvailability.isClassAvailable("com.facebook.ads.RewardedVideoAd")) {
            return AdObjectFactory.create(RewardedVideoAd.class, getAdNetworkParams().getAdObject(), 3);
        }
        return null;
    }
}
