/*
 * Supplies one fixed object as in-app bidding data. getPrebidObject returns the object given to
 * the constructor for any format and ad unit. getNimbusObject always returns null through
 * emptyNimbusObject. Both paths throw NullPointerException when either argument is null.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlin.jvm.internal.Intrinsics;

public final class PrebidInAppBidding implements InAppBidding {
   public final Object prebidData;

   public PrebidInAppBidding(Object prebidData) {
      this.prebidData = prebidData;
   }

   @Override
   public Object getNimbusObject(AdFormat adFormat, String mediationAdUnitId) {
      return this.emptyNimbusObject(adFormat, mediationAdUnitId);
   }

   @Override
   public Object getPrebidObject(AdFormat adFormat, String mediationAdUnitId) {
      Intrinsics.checkNotNullParameter(adFormat, "adFormat");
      Intrinsics.checkNotNullParameter(mediationAdUnitId, "mediationAdUnitId");
      return this.prebidData;
   }

   public Void emptyNimbusObject(AdFormat adFormat, String mediationAdUnitId) {
      Intrinsics.checkNotNullParameter(adFormat, "adFormat");
      Intrinsics.checkNotNullParameter(mediationAdUnitId, "mediationAdUnitId");
      return null;
   }
}
