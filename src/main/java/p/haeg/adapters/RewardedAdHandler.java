package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0001\n\0\n\u0002\u0018\u0002\n\u0002\b\b\b\0\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\r\u001a\u00020\b\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\n\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014J\b\u0010\u0005\u001a\u00020\u0004H\u0014J\n\u0010\u0007\u001a\u0004\u0018\u00010\u0006H\u0014R\u001a\u0010\r\u001a\u00020\b8\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\t\u0010\n\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0010"}, d2 = {"Lp/haeg/w/o4;", "Lp/haeg/w/r1;", "", "c", "Lp/haeg/w/p4;", "j", "", "k", "Lp/haeg/w/l1;", "d", "Lp/haeg/w/l1;", "e", "()Lp/haeg/w/l1;", "adNetworkParams", "<init>", "(Lp/haeg/w/l1;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class RewardedAdHandler extends AbstractAdHolder {

    public final AdNetworkParams adNetworkParams;

    public RewardedAdHandler(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        super();
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object resolveAdObject() {
        AdSdk adSdk = getAdNetworkParams().getAdNetworkInfo().getAdSdk();
        switch (adSdk) {
            // Rewarded ads mediated by these SDKs are wrapped before use
            case ADMOB:
            case GAM:
            case MAX:
                AdObjectWrapper adObjectWrapper = AdObjectWrapper.INSTANCE;
                return adObjectWrapper.wrap(AdFormat.REWARDED, getAdNetworkParams().getAdObject());
            default:
                return getAdNetworkParams().getAdObject();
        }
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
    public RewardedNetworkHandler createAdNetworkHandler() {
        return new RewardedNetworkHandler(getAdNetworkParams());
    }
}
