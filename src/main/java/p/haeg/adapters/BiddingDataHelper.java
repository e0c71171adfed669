/*
 * Looks up a prebid object for an ad. It takes the in-app bidding source and mediator extra data
 * from the network parameters, then asks the bidding source for the object that matches the ad's
 * format and ad unit id. It returns null when the parameters, the bidding source or the extra data
 * is missing.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlin.jvm.internal.Intrinsics;

public final class BiddingDataHelper {
    public static final BiddingDataHelper INSTANCE = new BiddingDataHelper();

    public static Object getBiddingObject(AdNetworkParams adNetworkParams) {
        if (adNetworkParams != null) {
            return INSTANCE.getPrebidObject(adNetworkParams.getInAppBidding(), adNetworkParams.getMediatorExtraData());
        }
        return null;
    }

    public static Object getPrebidObject(InAppBidding bidding, MediatorExtraData extraData) {
        if (bidding == null || extraData == null) {
            return null;
        }
        AdFormat adFormat = extraData.getAdFormat();
        // These checks throw when the format or ad unit id is null, rather than passing null on to
        // the bidding lookup.
        Intrinsics.checkNotNullExpressionValue(adFormat, "it.adFormat");
        String adUnitId = extraData.getAdUnitId();
        Intrinsics.checkNotNullExpressionValue(adUnitId, "it.adUnitId");
        return bidding.getPrebidObject(adFormat, adUnitId);
    }
}
