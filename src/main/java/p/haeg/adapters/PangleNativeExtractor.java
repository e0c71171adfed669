/*
 * Builds tracking metadata for Pangle native ads. prepareAd picks the format type from the media
 * type, installs a Pangle native parser and creates the banner-style wrapper kept in
 * networkLoader. createAdMetadata then pairs the ad's tag id with that wrapper's ad SDK.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAdData;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Extracts ad data from Pangle native ads.
 */
public final class PangleNativeExtractor extends AbstractAdAdapter<PAGNativeAd> {
    public PangleNativeExtractor(MediationParams mediationParams) {
        super(mediationParams, null);
    }

    @Override
    public PlayerParams createAdMetadata(PAGNativeAd adObject, JSONObject missingFieldsFromApp) {
        Intrinsics.checkNotNullParameter(adObject, "nativeAd");
        PAGNativeAd nativeAd2 = adObject;

        Map mediaExtraInfo = nativeAd2.getMediaExtraInfo();
        // tag_id is used only when it is a String. A missing map, a missing key or a value of
        // another type gives null.
        Object tagId = mediaExtraInfo != null ? mediaExtraInfo.get("tag_id") : null;
        // The ad SDK is read from networkLoader, which prepareAd assigns.
        return new PlayerParams(tagId instanceof String ? (String) tagId : null, this.networkLoader.getAdSdk());
    }

    @Override
    public void prepareAd(PAGNativeAd adObject) {
        Intrinsics.checkNotNullParameter(adObject, "nativeAd");
        PAGNativeAd nativeAd = adObject;

        // Video media is classed as NATIVE_VAST, and every other media type as NATIVE_AD.
        AdFormatType adFormatType = (nativeAd.getNativeAdData().getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) ? AdFormatType.NATIVE_VAST : AdFormatType.NATIVE_AD;
        this.dataParser = new PangleNativeParser();
        Map mediaExtraInfo = nativeAd.getMediaExtraInfo();
        Object tagId = mediaExtraInfo != null ? mediaExtraInfo.get("tag_id") : null;
        // The wrapper gets the same tag id lookup as createAdMetadata, so both sides see the same
        // unit id or null.
        networkLoader = new PangleBannerAdWrapper(
                new MediatorExtraData(
                        AdSdk.PANGLE,
                        nativeAd,
                        AdFormat.NATIVE,
                        tagId instanceof String ? (String) tagId : null
                ),
                adFormatType,
                AdFormat.NATIVE,
                new PangleNativeDataExtractor()
        );
    }

    @Override
    public Void getAdObject() {
        return null;
    }
}
