/*
 * Turns a native ad from the SDK into a JSON object of its text fields, video flag and image URLs.
 * parseHolder reads the ad itself and returns null when the SDK class is absent or the object is
 * of another type. parseAd does not read the ad and only passes on data that a metadata extractor
 * already holds as a JSONObject.
 */
package p.haeg.adapters;

import io.bidmachine.ImageData;
import io.bidmachine.nativead.NativeAd;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class BidMachineNativeExtractor implements JsonExtractor {
    @Override
    public JSONObject parseHolder(Object ad) {
        try {
            JSONObject jsonObject;
            Intrinsics.checkNotNullParameter(ad, "ad");
            // The class check comes before the instanceof test, because testing against a class
            // that is not on the classpath would throw NoClassDefFoundError.
            if (ClassAvailability.isClassAvailable("io.bidmachine.nativead.NativeAd")) {
                if (ad instanceof NativeAd) {
                    jsonObject = new JSONObject();
                    NativeAd nativeAd = (NativeAd) ad;
                    jsonObject.put("title", nativeAd.getTitle());
                    jsonObject.put("description", nativeAd.getDescription());
                    jsonObject.put("action", nativeAd.getCallToAction());
                    jsonObject.put("has_video", nativeAd.hasVideo());
                    ImageData icon = nativeAd.getIcon();
                    // The "icon" and "image" keys are only written when both the image and its URL
                    // are non-null, so readers must treat them as optional.
                    if (icon != null) {
                        String remoteUrl = icon.getRemoteUrl();
                        if (remoteUrl != null) {
                            jsonObject.put("icon", remoteUrl);
                        }
                    }
                    ImageData mainImage = nativeAd.getMainImage();
                    if (mainImage != null) {
                        String remoteUrl2 = mainImage.getRemoteUrl();
                        if (remoteUrl2 != null) {
                            jsonObject.put("image", remoteUrl2);
                        }
                    }
                    return jsonObject;
                }
                return null;
            }
            return null;
        } catch (Throwable throwable) {
            // Errors such as a JSONException from put reach the caller as they are; sneakyThrow
            // never returns, and the throw only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public JSONObject parseAd(Object nativeAd, MetaDataExtractor<?> nativeAdData) {
        Object data;
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        // Returns null when no extractor is given or when its data is not a JSONObject.
        if (nativeAdData != null) {
            data = nativeAdData.getData();
        } else {
            data = null;
        }
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        return null;
    }

    // Rethrows any exception, checked ones such as JSONException included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
