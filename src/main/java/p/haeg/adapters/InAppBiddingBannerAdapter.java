/*
 * Presents an in-app bidding banner to the SDK as an ad view. Creative id, ad id, advertiser and
 * ad info come from the BiddingCheck extractor. Unit ids, view, size and mediator come from the
 * MediatorExtraData, with a fallback when that data or its value is null. onAdLoaded hands the
 * extractor a weak reference to the bidding object, and releaseResources releases the mediator
 * data after the base release.
 */
package p.haeg.adapters;

import android.view.ViewGroup;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import java.lang.ref.WeakReference;

public final class InAppBiddingBannerAdapter extends BaseAdView implements AdInfoProvider {

    public final InAppBidding inAppBidding;

    public final BiddingCheck dataExtractor;

    public final MediatorExtraData mediatorExtraData;

    public final AdFormatType nativeFormatClass;

    public InAppBiddingBannerAdapter(
            InAppBidding inAppBidding,
            BiddingCheck dataExtractor,
            MediatorExtraData mediatorExtraData,
            AdFormatType nativeFormatClass
    ) {
        this.inAppBidding = inAppBidding;
        this.dataExtractor = dataExtractor;
        this.mediatorExtraData = mediatorExtraData;
        this.nativeFormatClass = nativeFormatClass;
    }

    @Override
    public AdFormatType getAdFormatType() {
        return nativeFormatClass;
    }

    @Override
    public String getCreativeId(Object objectToSearch) {
        // The object to search is ignored, and the id comes from the extractor.
        return dataExtractor.getCreativeId();
    }

    public String getAdId() {
        return dataExtractor.getAdId();
    }

    @Override
    public AdInfo2 getAdInfo() {
        return dataExtractor.getAdInfo();
    }

    public String getPlacementId() {
        MediatorExtraData data = mediatorExtraData;
        // Null when there is no mediator data, while getAdUnitId falls back to an empty string
        // instead.
        return data != null ? data.getAdNetworkUnitId() : null;
    }

    @Override
    public String getAdUnitId() {
        // Starts empty so that missing extra data or a null unit id yields "" rather than null.
        String id = "";
        MediatorExtraData data = mediatorExtraData;
        if (data != null) {
            String unitId = data.getAdUnitId();
            if (unitId != null) {
                id = unitId;
            }
        }
        return id;
    }

    @Override
    public ViewGroup getAdViewGroup() {
        MediatorExtraData data = mediatorExtraData;
        // Null when the mediator data or its ad view is missing, or when the ad view is not a
        // ViewGroup.
        return (data != null ? data.getAdView() : null) instanceof ViewGroup ? (ViewGroup) mediatorExtraData.getAdView() : null;
    }

    public String getAdvertiser() {
        return dataExtractor.getAdvertiser();
    }

    @Override
    public AdSdk getAdSdk() {
        // Fixed to NIMBUS whatever the bidding object or mediator data hold.
        return AdSdk.NIMBUS;
    }

    @Override
    public AdFormatConfig getAdSize() {
        MediatorExtraData data = mediatorExtraData;
        AdFormatConfig config = null;
        if (data != null) {
            AdFormatConfig formatConfig = data.getAdSize(AdFormat.BANNER);
            if (formatConfig != null) {
                config = formatConfig;
            }
        }
        // With no stored banner size, a fresh AdFormatConfig for BANNER is returned.
        if (config == null) {
            config = new AdFormatConfig(AdFormat.BANNER);
        }
        return config;
    }

    @Override
    public AdSdk getMediatorSdk() {
        AdSdk sdk;
        MediatorExtraData data = mediatorExtraData;
        if (data == null || (sdk = data.getMediatorSdk()) == null) {
            // NONE covers both missing extra data and a null mediator SDK.
            sdk = AdSdk.NONE;
        }
        return sdk;
    }

    @Override
    public void onAdLoaded(Object data) {
        BiddingCheck biddingCheck = dataExtractor;
        // The weak reference lets the extractor read the bidding object without keeping it alive;
        // the data argument is not used.
        WeakReference<InAppBidding> weakReference = new WeakReference<InAppBidding>(inAppBidding);
        biddingCheck.extractData(weakReference);
    }

    @Override
    public BiddingCheck getMetaDataExtractor() {
        return dataExtractor;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public Object getNullExtra() {
        return null;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        MediatorExtraData data = mediatorExtraData;
        if (data != null) {
            data.release();
        }
    }

}
