/*
 * Keeps one ad reachable only weakly and builds, on first request, the handler and native details
 * that work on it. A lazy value reads the ad once, stores it in the network params and wraps the
 * params' ad object in a WeakReference. Both getters make that lookup run before calling the
 * subclass factory, and release clears the reference, frees the handler's resources and drops both
 * cached objects.
 */
package p.haeg.adapters;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AbstractAdHolder {


    public abstract Object getAdObject();
    public abstract AdNetworkParams getAdNetworkParams();

    /**
     * Runs on the first getValue only, not during construction; a null from getAdObject leaves
     * whatever the params already hold, and that is what gets referenced.
     */
    public final Lazy<WeakReference<Object>> weakRefOfAdObjectLazy = LazyKt.lazy(() -> {
        Object adObject = getAdObject();
        if (adObject != null) getAdNetworkParams().setAdObject(adObject);
        return new WeakReference<>(getAdNetworkParams().getAdObject());
    });

    public abstract AdNetworkHandler createAdNetworkHandler();
    public abstract NativeAdNetworkDetails createNativeAdNetworkDetails();

    public AdNetworkHandler adNetworkHandler;
    public NativeAdNetworkDetails nativeAdNetworkDetails;

    public void setAdNetworkHandler(AdNetworkHandler adNetworkHandler) {
        this.adNetworkHandler = adNetworkHandler;
    }

    public AdNetworkHandler getAdNetworkHandler() {
        if (adNetworkHandler == null) {
            ensureAdObject();
            adNetworkHandler = createAdNetworkHandler();
        }
        return adNetworkHandler;
    }

    /**
     * Never returns null: a cleared or empty reference yields a fresh placeholder Object. The
     * getters ignore the result and call this only so the lazy lookup runs first.
     */
    public final Object ensureAdObject() {
        Object strongRefOfAdObject = getWeakRefOfAdObject().get();
        if (strongRefOfAdObject == null) {
            strongRefOfAdObject = new Object();
        }
        return strongRefOfAdObject;
    }

    public void setNativeAdNetworkDetails(NativeAdNetworkDetails nativeAdNetworkDetails) {
        this.nativeAdNetworkDetails = nativeAdNetworkDetails;
    }

    public NativeAdNetworkDetails getNativeAdNetworkDetails() {
        if (nativeAdNetworkDetails == null) {
            ensureAdObject();
            nativeAdNetworkDetails = createNativeAdNetworkDetails();
        }
        return nativeAdNetworkDetails;
    }

    public final WeakReference<Object> getWeakRefOfAdObject() {
        return weakRefOfAdObjectLazy.getValue();
    }

    public final void release() {
        getWeakRefOfAdObject().clear();
        AdNetworkHandler adNetworkHandler = getAdNetworkHandler();
        if (adNetworkHandler != null) {
            adNetworkHandler.releaseResources();
        }
        setAdNetworkHandler(null);
        setNativeAdNetworkDetails(null);
    }

}
