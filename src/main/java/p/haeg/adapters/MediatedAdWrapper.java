/*
 * Wraps a mediated ad for the engine. Ad-level details such as creative id, format type and
 * network name come from the extractor. Unit id, version, size, ad view and mediator come from the
 * mediator extra data. The ad object is held only through a weak reference, so the wrapper does
 * not keep it from being collected. onAdLoaded feeds that reference to the extractor, and
 * releaseResources tears it all down.
 */
package p.haeg.adapters;

import android.view.ViewGroup;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MediatedAdWrapper extends BaseAdView implements AdInfoProvider {

    public final AdFormat adFormat;
    public final MediatorExtraData mediatorExtraData;
    /**
     * One extractor serves both as the data source for the getters and as the metadata extractor
     * returned by getMetaDataExtractor.
     */
    public AdDataExtractor<Object> extractor;

    public MediatedAdWrapper(Object ad, AdFormat adFormat, MediatorExtraData mediatorExtraData, AdDataExtractor<Object> extractor) {
        this.adFormat = adFormat;
        this.mediatorExtraData = mediatorExtraData;
        this.extractor = extractor;
        setAdView(new WeakReference<>(ad));
    }

    @Override
    public String getCreativeId(Object objectToSearch) {
        return extractor.getCreativeId();
    }

    @Override
    public void trackImpression() {
        extractor.trackImpression();
    }

    @Override
    public AdFormatType getAdFormatType() {
        return extractor.getNativeFormat();
    }

    @Override
    public String getMediationId() {
        return extractor.getMediationId();
    }

    @Override
    public AdInfo2 getAdType() {
        return extractor.getAdType();
    }

    @Override
    public String getMediatorVersion() {
        return mediatorExtraData.getMediatorVersion();
    }

    @Override
    public String getAdUnitId() {
        return mediatorExtraData.getAdUnitId();
    }

    @Override
    public ViewGroup getAdViewGroup() {
        Object adView = mediatorExtraData.getAdView();
        // Returns null when the mediator's ad view is absent or is not a ViewGroup.
        if (adView instanceof ViewGroup) {
            return (ViewGroup) adView;
        } else {
            return null;
        }
    }

    @Override
    public String getAdNetworkName() {
        return extractor.getAdNetworkName();
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.BIGO_ADS;
    }

    @Override
    public AdFormatConfig getAdSize() {
        return mediatorExtraData.getAdSize(adFormat);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return mediatorExtraData.getMediatorSdk();
    }

    @Override
    public void onAdLoaded(Object loadedAd) {
        WeakReference<Object> adRef = getAdView();
        // Without a stored reference there is nothing to extract from, so the call is skipped.
        if (adRef != null) {
            extractor.extractFromAdView(adRef);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        WeakReference<Object> adRef = getAdView();
        if (adRef != null) {
            // Clearing the reference before dropping it also empties it for any other holder of
            // the same WeakReference object.
            adRef.clear();
        }
        setAdView(null);
        // The extra data and the extractor are released too, so values read from them afterwards
        // should not be relied on.
        mediatorExtraData.release();
        extractor.clearData();
    }

    @Override
    public MetaDataExtractor<Object> getMetaDataExtractor() {
        return extractor;
    }

    @Override
    public String getSdkLabel() {
        return "";
    }
}
