package p.haeg.adapters;

import java.util.ArrayList;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.prebid.mobile.NativeImage;
import org.prebid.mobile.PrebidNativeAd;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u0012\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016J \u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u00022\f\u0010\u0007\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u0006H\u0016J\u0012\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\bH\u0002\u00a8\u0006\u000b"}, d2 = {"Lp/haeg/w/oj;", "Lp/haeg/w/a8;", "", "nativeAd", "Lorg/json/JSONObject;", "a", "Lp/haeg/w/me;", "extractor", "Lorg/prebid/mobile/PrebidNativeAd;", "<init>", "()V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class PrebidNativeAdSerializer implements JsonExtractor {
    @Override
    public JSONObject toJson(Object nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        if (nativeAd instanceof PrebidNativeAd) {
            return toJson((PrebidNativeAd) nativeAd);
        }
        return null;
    }

    @Override
    public JSONObject toJson(Object nativeAd, MetaDataExtractor<?> extractor) {
        Object data;
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        if (extractor != null) {
            data = extractor.getData();
        } else {
            data = null;
        }
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        return null;
    }

    public final JSONObject toJson(PrebidNativeAd nativeAd) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("icon", nativeAd.getIconUrl());
            jSONObject.put("title", nativeAd.getTitle());
            jSONObject.put("body", nativeAd.getSponsoredBy());
            jSONObject.put("callToActionText", nativeAd.getCallToAction());
            jSONObject.put("description", nativeAd.getDescription());
            jSONObject.put("imageUrl", nativeAd.getImageUrl());
            ArrayList<NativeImage> images = nativeAd.getImages();
            Intrinsics.checkNotNullExpressionValue(images, "nativeAd.images");
            int size = images.size();
            for (int i = 0; i < size; i++) {
                jSONObject.put(String.valueOf(i), images.get(i).getUrl());
            }
            return jSONObject;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
