/*
 * Holds a rewarded ad and supplies a RewardedNetworkHandler built from the same params; it creates
 * no native network details.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdHandler extends AbstractAdHolder {

    public final AdNetworkParams adNetworkParams;

    public RewardedAdHandler(AdNetworkParams adNetworkParams) {
        super();
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object getAdObject() {
        // The mediator SDK, not the ad network, decides whether the ad object is unwrapped.
        AdSdk adSdk = getAdNetworkParams().getMediatorExtraData().getMediatorSdk();
        switch (adSdk) {
            // Rewarded ads mediated by these SDKs are taken out of the mediator's wrapper
            case ADMOB:
            case GAM:
            case MAX:
                return AdObjectUnwrapper.Companion.unwrap(AdFormat.REWARDED, getAdNetworkParams().getAdObject());
            // Any other mediator, e.g. MESON, gets the params' ad object unchanged.
            default:
                return getAdNetworkParams().getAdObject();
        }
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
    public RewardedNetworkHandler createAdNetworkHandler() {
        return new RewardedNetworkHandler(getAdNetworkParams());
    }
}
