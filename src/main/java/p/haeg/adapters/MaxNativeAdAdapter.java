package p.haeg.adapters;

import android.os.Bundle;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u000f\u0012\u0006\u0010\f\u001a\u00020\u000b\u00a2\u0006\u0004\b\r\u0010\u000eJ\u001a\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004H\u0014J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u0002H\u0014J\n\u0010\n\u001a\u0004\u0018\u00010\tH\u0016\u00a8\u0006\u000f", d2 = {"Lp/haeg/w/ld;",
        "Lp/haeg/w/pg;", "Lcom/applovin/mediation/MaxAd;", "nativeAd", "Lorg/json/JSONObject;", "extractedData",
        "Lp/haeg/w/gi;", "a", "", "", "d", "Lp/haeg/w/vd;", "mediationParams", "<init>", "(Lp/haeg/w/vd;)V",
        "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class MaxNativeAdAdapter extends AbstractAdAdapter<MaxAd> {
   public MaxNativeAdAdapter(MediationParams mediationParams) {
      Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
      super(mediationParams, null);
   }

   @Override
   public PlayerParams createPlayerParams(MaxAd nativeAd, JSONObject extractedData) {
      Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
      return new PlayerParams(nativeAd.getAdUnitId(), this.playerLoaderFactory.getPlayerConfig());
   }

   @Override
   public void processAd(MaxAd nativeAd) {
      Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
      MediatorExtraData extraData = new MediatorExtraData(AdSdk.MAX, nativeAd, AdFormat.NATIVE, nativeAd.getAdUnitId());
      extraData.setCreativeId(nativeAd.getCreativeId());
      extraData.setAdUnitId(nativeAd.getAdUnitId());
      MaxAdDataExtractor extractor = MaxAdDataExtractor.INSTANCE;
      extraData.setExtras(extractor.extractExtras(nativeAd));
      String adNetworkName;
      // with in-app bidding the adapter class from the extras is preferred
      if (this.inAppBidding != null) {
         Bundle extras = extraData.getExtras();
         String className;
         if (extras != null) {
            className = extras.getString("adapter_class");
         } else {
            className = null;
         }

         String adapterName = className;
         if (className == null) {
            adapterName = extractor.extractAdapterName(nativeAd);
         }

         if (adapterName == null) {
            adNetworkName = extractor.extractAdapterName(nativeAd);
         } else {
            adNetworkName = adapterName;
         }
      } else {
         adNetworkName = extractor.extractAdapterName(nativeAd);
      }

      Intrinsics.checkNotNullExpressionValue(adNetworkName, "inAppBidding?.let {\n    \u2026ractAdapterName(nativeAd)");
      AdNetworkFactory2 factory = AdNetworkFactory2.INSTANCE;
      AdNetworkParams adNetworkParams = this.createAdNetworkParams(nativeAd, extraData, adNetworkName);
      Intrinsics.checkNotNullExpressionValue(adNetworkParams, "createAdNetworkParams(\n \u2026NetworkName\n            )");
      if (this.isAdNetworkMissing(this.adHolder = factory.createAdHolder(adNetworkParams), adNetworkName)) {
         return;
      }

      AbstractAdHolder adHolder = this.adHolder;
      if (adHolder != null) {
         NativeAdNetworkDetails details = adHolder.getNetworkDetails();
         if (details != null) {
            this.playerDataParser = details.getPlayerDataParser();
            this.playerLoaderFactory = details.getPlayerLoaderFactory();
         }
      }
   }

   @Override
   public Object getExtraInfo() {
      return null;
   }
}
