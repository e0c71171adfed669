/*
 * Pulls a data string from a Yandex banner AdResponse using a configured key and md value.
 */
package p.haeg.adapters;

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.monetization.ads.base.AdResponse;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class YandexBannerAdapter extends AdDataExtractor<Object> {

    public final YandexBannerConfig config;
    public String adCreativeId;
    public String adData;

    public YandexBannerAdapter(YandexBannerConfig config) {
        this.config = config;
        // No code here sets the creative id, so getCreativeId returns this empty string.
        this.adCreativeId = "";
    }

    @Override
    public AdInfo2 getAdType() {
        return AdInfo2.UNKNOWN;
    }

    @Override
    public String getCreativeId() {
        return this.adCreativeId;
    }

    @Override
    public void clearData() {
        // Only adData is cleared; the creative id is left as it is.
        adData = null;
    }

    @Override
    public String getData() {
        return adData;
    }

    @Override
    public void extractFromAdView(WeakReference<Object> adView) {
        Intrinsics.checkNotNullParameter(adView, "adView");
        Object ad = adView.get();
        var banner = ad instanceof AdResponse ? (AdResponse) ad : null;
        // Anything that is not an AdResponse, including a cleared reference, leaves adData
        // unchanged.
        if (banner == null) return;

        // Without config or details, adData keeps its previous value; with them, it becomes the
        // fetched value, or null when nothing is found.
        if (config != null) {
            RefStringConfigAdNetworksDetails details = config.getDetails();
            if (details != null) {
                var fetchedValue = AdDataFetcher.fetch(AdObjectType.YANDEX_BANNER_DATA, banner, details.getKey(), details.getMd());
                adData = fetchedValue != null
                        ? (String) fetchedValue.getValue()
                        : null;
            }
        }

    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public void reset() {

    }
}
