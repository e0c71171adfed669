/*
 * Reads the "interstitial" section of an ad configuration JSON into two details objects, one from
 * "max_adview" and one from "wv", parsed with Gson. The constructor first sets empty defaults, so
 * both getters still return objects when the configuration or the section is missing.
 */
package p.haeg.adapters;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class InterstitialConfig extends AdConfig {
    public RefGenericConfigAdNetworksDetails maxAdViewConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;

    public final RefGenericConfigAdNetworksDetails getMaxAdViewConfig() {
        return this.maxAdViewConfig;
    }

    public final RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return this.webViewConfig;
    }

    public InterstitialConfig(JSONObject adConfigDetails) {
        super(null, adConfigDetails, "interstitial");
        this.webViewConfig = new RefGenericConfigAdNetworksDetails();
        this.maxAdViewConfig = new RefGenericConfigAdNetworksDetails();
        // A null configuration keeps both empty defaults.
        if (adConfigDetails == null) {
            return;
        }
        JSONObject interstitialData = adConfigDetails.optJSONObject("interstitial");
        // When the "interstitial" key is missing or is not an object, both defaults stay.
        if (interstitialData != null) {
            parseMaxAdView(interstitialData);
            parseWebView(interstitialData);
        }
    }

    public final void parseMaxAdView(JSONObject interstitialData) {
        JSONObject maxValue = interstitialData.optJSONObject("max_adview");
        String str;
        // optJSONObject gives null for a missing or non-object value, and parsing "{}" then yields
        // empty details.
        if (maxValue == null || (str = maxValue.toString()) == null) {
            str = "{}";
        }
        // The parsed result replaces the constructor's default; an absent key gives empty details.
        Object obj = new GsonBuilder().create().fromJson(str, RefGenericConfigAdNetworksDetails.class);
        // Throws NullPointerException if Gson returns null rather than an object.
        Intrinsics.checkNotNullExpressionValue(obj, "GsonBuilder().create().f…ils::class.java\n        )");
        this.maxAdViewConfig = (RefGenericConfigAdNetworksDetails) obj;
    }

    public final void parseWebView(JSONObject interstitialData) {
        JSONObject wvValue = interstitialData.optJSONObject("wv");
        String str;
        // Follows the same rules as parseMaxAdView: a missing or non-object "wv" value gives empty
        // details.
        if (wvValue == null || (str = wvValue.toString()) == null) {
            str = "{}";
        }
        Object obj2 = new GsonBuilder().create().fromJson(str, RefGenericConfigAdNetworksDetails.class);
        Intrinsics.checkNotNullExpressionValue(obj2, "GsonBuilder().create().f…ils::class.java\n        )");
        this.webViewConfig = (RefGenericConfigAdNetworksDetails) obj2;
    }
}
