package p.haeg.adapters;

import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0001\n\u0002\b\u0006\b\0\u0018\u00002\u00020\u0001B\u0011\u0012\b\u0010\u000b\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0004\b\f\u0010\rJ\u001a\u0010\u0007\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0016J\u001a\u0010\t\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0016R\u0016\u0010\u000b\u001a\u0004\u0018\u00010\u00068\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\t\u0010\n\u00a8\u0006\u000e", d2 = {"Lp/haeg/w/ll;",
        "Lcom/appharbr/sdk/engine/adnetworks/inappbidding/InAppBidding;", "Lcom/appharbr/sdk/engine/adformat/AdFormat;",
        "adFormat", "", "mediationAdUnitId", "", "getPrebidObject", "", "a", "Ljava/lang/Object;", "prebidData",
        "<init>", "(Ljava/lang/Object;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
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
