/*
 * Turns Google Mobile Ads native ads into flat JSON objects. parseHolder picks the conversion by
 * type. A standard native ad yields fixed text fields plus image URIs, a custom format ad yields
 * entries keyed by asset name, and any other object yields null. parseAd does no conversion and
 * only returns data the extractor already holds as JSON.
 */
package p.haeg.adapters;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdJsonExtractor implements JsonExtractor {

    @Override
    public JSONObject parseHolder(Object object) throws JSONException {
        if (object instanceof NativeAd) {
            return extractNativeAdJson((NativeAd) object);
        } else if (object instanceof NativeCustomFormatAd) {
            return extractCustomFormatJson((NativeCustomFormatAd) object);
        }
        return null;
    }

    public final JSONObject extractNativeAdJson(NativeAd nativeAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json removes a key whose value is put as null, so missing fields, such as an absent
        // icon, are left out rather than stored as null.
        jsonObject.put("icon", nativeAd.getIcon() != null ? nativeAd.getIcon().getUri() : null);
        jsonObject.put("advertiser", nativeAd.getAdvertiser());
        jsonObject.put("body", nativeAd.getBody());
        jsonObject.put("callToActionText", nativeAd.getCallToAction());
        jsonObject.put("headline", nativeAd.getHeadline());
        jsonObject.put("price", nativeAd.getPrice());
        jsonObject.put("starRating", nativeAd.getStarRating());
        jsonObject.put("store", nativeAd.getStore());

        List<NativeAd.Image> imageList = nativeAd.getImages();
        if (imageList != null) {
            // Images are keyed by their list position, so two images give the keys "0" and "1"
            // next to the named fields.
            for (int i = 0; i < imageList.size(); i++) {
                jsonObject.put(String.valueOf(i), imageList.get(i).getUri());
            }
        }

        return jsonObject;
    }

    public final JSONObject extractCustomFormatJson(NativeCustomFormatAd customFormatAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        List<String> assetNames = customFormatAd.getAvailableAssetNames();

        // For an asset named logo, this writes logo_text and, only when the asset has an image,
        // logo_image as well.
        for (int i = 0; i < assetNames.size(); i++) {
            jsonObject.put(assetNames.get(i) + "_text", customFormatAd.getText(assetNames.get(i)));
            NativeAd.Image image = customFormatAd.getImage(assetNames.get(i));
            if (image != null) {
                jsonObject.put(assetNames.get(i) + "_image", image.getUri());
            }
        }

        return jsonObject;
    }

    @Override
    public JSONObject parseAd(Object target, MetaDataExtractor extractor) {
        // The target is not used. The result is the extractor's data when that is a JSONObject,
        // and null otherwise.
        if (extractor.getData() instanceof JSONObject) {
            return (JSONObject) extractor.getData();
        }
        return null;
    }

}
