package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.facebook.ads.RewardedVideoAd;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0001\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\b\0\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u000e\u001a\u00020\t\u00a2\u0006\u0004\b\u000f\u0010\u0010J\n\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014J\b\u0010\u0005\u001a\u00020\u0004H\u0014J\n\u0010\u0007\u001a\u0004\u0018\u00010\u0006H\u0014J\n\u0010\b\u001a\u0004\u0018\u00010\u0002H\u0002R\u001a\u0010\u000e\u001a\u00020\t8\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\n\u0010\u000b\u001a\u0004\b\f\u0010\r\u00a8\u0006\u0011"}, d2 = {"Lp/haeg/w/oe;", "Lp/haeg/w/r1;", "", "c", "Lp/haeg/w/s8;", "j", "", "k", "l", "Lp/haeg/w/l1;", "d", "Lp/haeg/w/l1;", "e", "()Lp/haeg/w/l1;", "adNetworkParams", "<init>", "(Lp/haeg/w/l1;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class MesonRewardedHandler extends AbstractAdHolder {

    public final AdNetworkParams adNetworkParams;

    public MesonRewardedHandler(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        super();
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object resolveAdObject() {
        return getAdNetworkParams().getAdNetworkInfo().getAdSdk() == AdSdk.MESON ? getMesonAdObject() : getAdNetworkParams().getAdObject();
    }

    @Override
    public Void createOptionalComponent() {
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
        if (ClassAvailability.isClassAvailable("com.facebook.ads.RewardedVideoAd")) {
            return AdObjectFactory.create(RewardedVideoAd.class, getAdNetworkParams().getAdObject(), 3);
        }
        return null;
    }
}
