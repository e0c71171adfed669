/*
 * Holds a native ad together with native details passed in by its creator or set later, instead of
 * building them. It creates no handler.
 */
package p.haeg.adapters;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdNetworkHolder extends AbstractAdHolder {
    public NativeAdNetworkDetails nativeAdNetworkDetails2;
    public final AdNetworkParams adNetworkParams;

    public NativeAdNetworkHolder(AdNetworkParams adNetworkParams, NativeAdNetworkDetails nativeAdNetworkDetails2) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
        // The details may be null here and can be replaced later through
        // setNativeAdNetworkDetails.
        this.nativeAdNetworkDetails2 = nativeAdNetworkDetails2;
    }

    @Override
    public AdNetworkParams getAdNetworkParams() {
        return adNetworkParams;
    }

    @Override
    public AdNetworkHandler createAdNetworkHandler() {
        // Native holders of this kind create no handler.
        return null;
    }

    @Override
    public NativeAdNetworkDetails getNativeAdNetworkDetails() {
        return nativeAdNetworkDetails2;
    }

    @Override
    public void setNativeAdNetworkDetails(
            NativeAdNetworkDetails nativeAdNetworkDetails) {
        nativeAdNetworkDetails2 = nativeAdNetworkDetails;
    }

    @Override
    public NativeAdNetworkDetails createNativeAdNetworkDetails() {
        // Returns whatever details are current, so a later call to setNativeAdNetworkDetails
        // changes the result.
        return getNativeAdNetworkDetails();
    }

    @Override
    public Object getAdObject() {
        return getAdNetworkParams().getAdObject();
    }
}
