/*
 * Turns Prebid native ads into JSON: parseHolder serializes a PrebidNativeAd's fields and image
 * URLs, and parseAd returns whatever JSONObject an extractor already holds. Both return null for
 * other input types.
 */
package p.haeg.adapters;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.prebid.mobile.NativeImage;
import org.prebid.mobile.PrebidNativeAd;

public final class PrebidNativeAdSerializer implements JsonExtractor {
    @Override
    public JSONObject parseHolder(Object nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        if (nativeAd instanceof PrebidNativeAd) {
            return toJson((PrebidNativeAd) nativeAd);
        }
        return null;
    }

    @Override
    public JSONObject parseAd(Object nativeAd, MetaDataExtractor<?> extractor) {
        Object data;
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        if (extractor != null) {
            data = extractor.getData();
        } else {
            data = null;
        }
        // A missing extractor or a non-JSON payload yields null.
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
            // The body key takes the sponsored-by value; the description goes under its own key
            // below.
            jSONObject.put("body", nativeAd.getSponsoredBy());
            jSONObject.put("callToActionText", nativeAd.getCallToAction());
            jSONObject.put("description", nativeAd.getDescription());
            jSONObject.put("imageUrl", nativeAd.getImageUrl());
            ArrayList<NativeImage> images = nativeAd.getImages();
            Intrinsics.checkNotNullExpressionValue(images, "nativeAd.images");
            int size = images.size();
            // Each image URL is keyed by its index as a string, e.g. two images give keys "0" and
            // "1" beside the named fields.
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
