/*
 * Wraps an optional ad network handler and fixes its parameters at construction: the handler's own
 * params if it has any, otherwise a fresh default set. The ad object is read through whichever
 * handler is current, so a later setAdNetworkHandler changes what getAdObject returns but never
 * getAdNetworkParams. createAdNetworkHandler hands back the stored handler instead of building
 * one, and no native details are provided.
 */
package p.haeg.adapters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdNetworkHolder extends AbstractAdHolder {
    @NotNull
    public final AdNetworkParams adNetworkParams;
    @Nullable
    public AdNetworkHandler adNetworkHandler;

    public AdNetworkHolder(@Nullable AdNetworkHandler adNetworkHandler2) {
        this.adNetworkHandler = adNetworkHandler2;
        AdNetworkParams adNetworkParams2;
        // The field is assigned before this call, so the getter sees the constructor argument.
        AdNetworkHandler adNetworkHandler3 = getAdNetworkHandler();
        AdNetworkParams params = adNetworkHandler3 != null ? adNetworkHandler3.getAdNetworkParams() : null;
        if (params != null) {
            adNetworkParams2 = params;
        } else {
            // Reached when the handler is null or reports no params, so adNetworkParams is never
            // null.
            adNetworkParams2 = AdNetworkParams.DEFAULT.create();
        }
        this.adNetworkParams = adNetworkParams2;
    }

    @Override
    public void setAdNetworkHandler(@Nullable AdNetworkHandler adNetworkHandler) {
        this.adNetworkHandler = adNetworkHandler;
    }

    @Override
    @Nullable
    public Object getAdObject() {
        AdNetworkParams params;
        Object obj = null;
        AdNetworkHandler adNetworkHandler2 = getAdNetworkHandler();
        // Yields null when either the handler or its params are missing; otherwise the ad object
        // comes from the handler's params, not from the fixed adNetworkParams field.
        if (!(adNetworkHandler2 == null || (params = adNetworkHandler2.getAdNetworkParams()) == null)) {
            obj = params.getAdObject();
        }
        return obj;
    }

    @Override
    @Nullable
    public AdNetworkHandler getAdNetworkHandler() {
        return this.adNetworkHandler;
    }

    @Override
    @NotNull
    public AdNetworkParams getAdNetworkParams() {
        return this.adNetworkParams;
    }

    @Override
    @Nullable
    public AdNetworkHandler createAdNetworkHandler() {
        return getAdNetworkHandler();
    }

    @Override
    @Nullable
    public NativeAdNetworkDetails createNativeAdNetworkDetails() {
        return null;
    }
}
