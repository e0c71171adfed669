/*
 * Holds the Vungle banner configuration. The constructor takes the "banner" object from the given
 * JSON. parseConfig runs the base parsing, then reads five sub-objects through Gson, each into its
 * own RefGenericConfigAdNetworksDetails field. A key that is absent or not a JSON object yields a
 * default-constructed details object, so once parsing finishes the getters return non-null values.
 */
package p.haeg.adapters;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class VungleBannerConfig extends AdConfig {

    public RefGenericConfigAdNetworksDetails advVgConfig;
    public RefGenericConfigAdNetworksDetails advConfig;
    public RefGenericConfigAdNetworksDetails urlsConfig;
    public RefGenericConfigAdNetworksDetails vbvConfig;
    public RefGenericConfigAdNetworksDetails maxAdViewConfig;

    public VungleBannerConfig(JSONObject config) {
        super(AdObjectType.VUNGLE_BANNER_CID, null, null);
        // Without a "banner" key, json keeps whatever value the base set, and parseConfig reads
        // from that.
        if (config != null && config.has("banner")) {
            json = config.optJSONObject("banner");
        }
        // json must be assigned before this call, since every load method reads from it.
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        loadAdvVgConfig();
        loadAdvConfig();
        loadUrlsConfig();
        loadMaxAdViewConfig();
        loadVbvConfig();
    }

    public RefGenericConfigAdNetworksDetails getAdvVgConfig() {
        return advVgConfig;
    }

    public RefGenericConfigAdNetworksDetails getAdvConfig() {
        return advConfig;
    }

    public RefGenericConfigAdNetworksDetails getUrlsConfig() {
        return urlsConfig;
    }

    public RefGenericConfigAdNetworksDetails getMaxAdViewConfig() {
        return maxAdViewConfig;
    }

    public RefGenericConfigAdNetworksDetails getVbvConfig(){
        return vbvConfig;
    }

    public final void loadAdvVgConfig() {
        JSONObject configJson = json.optJSONObject("adv_vg");
        // optJSONObject returns null for a missing key or a non-object value, which gives an empty
        // details object; otherwise the sub-object goes to Gson through its string form.
        advVgConfig = configJson == null ? new RefGenericConfigAdNetworksDetails()
            : gson.fromJson(configJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadAdvConfig() {
        JSONObject configJson = json.optJSONObject("adv");
        advConfig = configJson == null ? new RefGenericConfigAdNetworksDetails()
            : gson.fromJson(configJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public void loadUrlsConfig() {
        JSONObject configJson = json.optJSONObject("urls");
        urlsConfig = configJson == null ? new RefGenericConfigAdNetworksDetails()
            : gson.fromJson(configJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadMaxAdViewConfig() {
        JSONObject configJson = json.optJSONObject("max_adview");
        maxAdViewConfig = configJson == null ? new RefGenericConfigAdNetworksDetails()
            : gson.fromJson(configJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadVbvConfig() {
        JSONObject configJson = json.optJSONObject("vbv");
        vbvConfig = configJson == null ? new RefGenericConfigAdNetworksDetails()
            : gson.fromJson(configJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
