/*
 * Picks a banner adapter from an ad's bidding data. When in-app bidding info is present, a bidding
 * check is set as the params' metadata extractor, and its answer chooses between two Nimbus banner
 * adapters.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class BiddingAdNetworkSelector implements AdHandler {
    @Override // p.haeg.adapters.AdHandler
    public AdNetworkHandler createAdNetworkHandler(AdNetworkParams adNetworkParams) {
        // Rejects null params before anything is read.
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        // With no in-app bidding info there is nothing to check, so no handler is created and
        // callers get null.
        if (adNetworkParams.getInAppBidding() == null) {
            return null;
        }
        BiddingCheck biddingCheck = new BiddingCheck(adNetworkParams);
        adNetworkParams.setMetaDataExtractor(biddingCheck);
        // The check must be installed as extractor and given its weak reference before isBidding
        // is asked.
        biddingCheck.setInAppBiddingRef(new WeakReference<InAppBidding>(adNetworkParams.getInAppBidding()));
        return biddingCheck.isBidding() ? new NimbusBannerAdapter2(adNetworkParams) : new NimbusBannerAdapter(adNetworkParams);
    }
}
