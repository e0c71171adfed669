/*
 * Presents a mediated ad object as an ad view for metadata extraction. The ad is held weakly
 * through the base class. Most info queries go to the config holder (format type, mediation id, ad
 * type, creative id) or to the mediator extra data (unit id, view group, size, mediator SDK).
 * startExtraction runs onAdLoaded, which passes the weak reference to the extractor. The reported
 * ad SDK is fixed to MYTARGET.
 */
package p.haeg.adapters;

import android.view.ViewGroup;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediatedAdObject extends BaseAdView implements AdInfoProvider {
    public final AdFormat adFormat;
    public final MediatorExtraData mediatorExtraData;

    @NotNull
    public AdFormatConfigHolder extractor;

    public MediatedAdObject(@NotNull Object adObject, AdFormat adFormat, MediatorExtraData mediatorExtraData, AdFormatConfigHolder extractor) {
        super();
        // Each check fails at once with an exception naming the parameter when a null reaches this
        // constructor.
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(adFormat, "adFormat");
        Intrinsics.checkNotNullParameter(mediatorExtraData, "mediatorExtraData");
        Intrinsics.checkNotNullParameter(extractor, "extractor");
        this.adFormat = adFormat;
        this.mediatorExtraData = mediatorExtraData;
        this.extractor = extractor;
        // Stored weakly so this wrapper does not keep the ad object alive.
        setAdView(new WeakReference<Object>(adObject));
    }

    @Override
    public MetaDataExtractor<?> getMetaDataExtractor() {
        return this.extractor;
    }

    public void startExtraction() {
        // The argument is ignored; extraction works from the stored weak reference.
        onAdLoaded(null);
    }

    @Override
    @NotNull
    public AdFormatType getAdFormatType() {
        return this.extractor.getNativeFormat();
    }

    @Override
    @Nullable
    public String getMediationId() {
        return this.extractor.getMediationId();
    }

    @Override
    @NotNull
    public AdInfo2 getAdType() {
        return this.extractor.getAdType();
    }

    @Nullable
    public String getMediatorAdId() {
        // Returns the cid from the extra data, not an ad unit id.
        return this.mediatorExtraData.getCid();
    }

    @Override
    @NotNull
    public String getAdUnitId() {
        String adUnitId = this.mediatorExtraData.getAdUnitId();
        // Throws if the extra data returns null despite the non-null contract.
        Intrinsics.checkNotNullExpressionValue(adUnitId, "mediatorExtraData.adUnitId");
        return adUnitId;
    }

    @Override
    @Nullable
    public ViewGroup getAdViewGroup() {
        Object adView = this.mediatorExtraData.getAdView();
        // Null when the extra data's view is absent or is not a ViewGroup.
        return (ViewGroup) (adView instanceof ViewGroup ? adView : null);
    }

    @Override
    @NotNull
    public AdSdk getAdSdk() {
        return AdSdk.MYTARGET;
    }

    @Override
    @NotNull
    public AdFormatConfig getAdSize() {
        AdFormatConfig adSize = this.mediatorExtraData.getAdSize(this.adFormat);
        Intrinsics.checkNotNullExpressionValue(adSize, "mediatorExtraData.getAdSize(adFormat)");
        return adSize;
    }

    @Override
    @NotNull
    public AdSdk getMediatorSdk() {
        AdSdk mediatorSdk = this.mediatorExtraData.getMediatorSdk();
        Intrinsics.checkNotNullExpressionValue(mediatorSdk, "mediatorExtraData.mediatorSdk");
        return mediatorSdk;
    }

    @Override
    public void onAdLoaded(@Nullable Object adObject) {
        WeakReference<Object> adView = getAdView();
        // Skips extraction only when no reference was set; a reference whose ad has been collected
        // is still passed on.
        if (adView != null) {
            this.extractor.extractFromAdView(adView);
        }
    }

    @Override
    @Nullable
    public String getCreativeId(@Nullable Object parent) {
        // The parent argument is ignored; the id comes from the extractor's current data.
        return this.extractor.getCreativeId();
    }

    @Override
    public void releaseResources() {
        // Base resources are released before the extractor data and the extra data are cleared.
        super.releaseResources();
        this.extractor.clearData();
        this.mediatorExtraData.release();
    }

    @Override
    @Nullable
    public Void getNullView() {
        return null;
    }

    @Override
    @Nullable
    public Void getNullExtra() {
        return null;
    }
}
