package p.haeg.adapters;

import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import java.lang.ref.WeakReference;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0000\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\u0006\u0010\u0007J\u0012\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016¨\u0006\b"}, d2 = {"Lp/haeg/w/ah;", "Lp/haeg/w/hh;", "Lp/haeg/w/l1;", "adNetworkParams", "Lp/haeg/w/i1;", "a", "<init>", "()V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class BiddingAdNetworkSelector implements AdHandler {
    @Override // p.haeg.adapters.AdHandler
    public AdNetworkHandler selectAdapter(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        if (adNetworkParams.getInAppBidding() == null) {
            return null;
        }
        BiddingCheck biddingCheck = new BiddingCheck(adNetworkParams);
        adNetworkParams.setBiddingCheck(biddingCheck);
        biddingCheck.setInAppBiddingRef(new WeakReference<InAppBidding>(adNetworkParams.getInAppBidding()));
        return biddingCheck.isBidding() ? new NimbusBannerAdapter2(adNetworkParams) : new NimbusBannerAdapter(adNetworkParams);
    }
}
