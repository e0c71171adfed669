/*
 * Wraps a loaded banner view for one ad network and hands most of its work to a banner controller.
 * The controller is built from the mediator's placement and a fixed set of object types. The view
 * is held only weakly so it can be collected, and its getters then return null. releaseResources
 * detaches the view's hierarchy listener and clears the reference, then destroys the controller
 * and releases the shared parameters.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import java.lang.ref.WeakReference;

public class FyberBannerAdapter extends BaseAdView implements AdInfoProvider {

    /**
     * A weak reference, so this adapter does not keep the ad view alive by itself.
     */
    public final WeakReference<Object> adRef;
    public final MediatorExtraData adParams;
    public final FyberBannerController bannerController;

    public FyberBannerAdapter(Object adObject, MediatorExtraData adParams, FyberBannerListener listener) {
        this.adRef = new WeakReference<>(adObject);
        this.adParams = adParams;
        // The placement is looked up with a key chosen by mediator, through getPlacementKey below.
        this.bannerController = new FyberBannerController(listener, adParams.getMediatorSdk(),
                AdFormat.BANNER,
                adParams.getPlacement(getPlacementKey(adParams.getMediatorSdk())),
                new FyberBannerConstants(AdObjectType.FYBER_BANNER_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER, AdObjectType.FYBER_BANNER_CID, AdObjectType.FYBER_BANNER_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER, AdObjectType.FYBER_BANNER_FULL_SCREEN_UNIT_CONTROLLER, AdObjectType.FYBER_BANNER_INNER_ACTIVE_AD_SPOT, AdObjectType.FYBER_BANNER_VAST_TAG, AdObjectType.FYBER_BANNER_VAST_ESCAPED_TAG, AdObjectType.FYBER_BANNER_HTML_VIEW_TAG)
        );
    }

    @Override
    public void attachActivity(Activity activity) {
        // Not required.
    }

    @Override
    public void destroy() {
        // Not required.
    }

    @Override
    public void onAdShown() {
        bannerController.show();
    }

    public String getSpotId() {
        return bannerController.getSpotId();
    }

    @Override
    public String getAdNetworkName() {
        return bannerController.getNetworkName();
    }

    public String getNetworkUnitId() {
        return adParams.getAdNetworkUnitId();
    }

    @Override
    public String getAdUnitId() {
        return adParams.getAdUnitId();
    }

    @Override
    public ViewGroup getAdViewGroup() {
        // Returns null once the view has been collected or when the ad object is not a ViewGroup.
        return adRef.get() instanceof ViewGroup ? (ViewGroup) adRef.get() : null;
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.FYBER;
    }

    @Override
    public AdFormatConfig getAdSize() {
        return adParams.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adParams.getMediatorSdk();
    }

    public InneractiveAdSpot getSpot() {
        return bannerController.getSpot();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        // The controller gets its own weak reference to the loaded object, separate from adRef.
        bannerController.setAdObject(new WeakReference<>(adObject));
    }

    @Override
    public void releaseResources() {
        if (adRef.get() != null) {
            // The hierarchy listener is cleared before the reference is dropped, so the view no
            // longer calls back into this adapter.
            if (adRef.get() instanceof ViewGroup) {
                ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
            }
        }
        adRef.clear();
        bannerController.destroy();
        adParams.release();
    }

    @Override
    public MetaDataExtractor getMetaDataExtractor() {
        return bannerController;
    }

    /**
     * The argument is ignored; the unit id always comes from the controller.
     */
    public String getUnitId(Object object) {
        return bannerController.getUnitId();
    }

    /**
     * AdSdk.MAX gives "placement_id" and any other mediator gives "spotId"; a null argument throws
     * NullPointerException in the switch.
     */
    public final String getPlacementKey(AdSdk adView) {
        String str;
        switch (adView) {
            case MAX:
                str = "placement_id";
                break;
            default:
                str = "spotId";
                break;
        }
        return str;
    }

}
