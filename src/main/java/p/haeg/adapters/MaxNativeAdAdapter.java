/*
 * Turns a MaxAd native ad into an ad holder for the shared adapter pipeline. prepareAd builds
 * MediatorExtraData from the ad's unit id, creative id and extracted extras, then chooses an
 * ad-network name. It asks AdNetworkFactory2 for a holder and stores it in adData. When that
 * holder exposes native details, their data parser and network loader replace the adapter's own.
 * createAdMetadata pairs the ad unit id with the size from whichever networkLoader is current at
 * that moment. getAdObject returns null.
 */
package p.haeg.adapters;

import android.os.Bundle;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MaxNativeAdAdapter extends AbstractAdAdapter<MaxAd> {
   public MaxNativeAdAdapter(MediationParams mediationParams) {
      super(mediationParams, null);
      Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
   }

   @Override
   public PlayerParams createAdMetadata(MaxAd nativeAd, JSONObject extractedData) {
      Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
      // extractedData is ignored; the size comes from networkLoader, which prepareAd may already
      // have swapped for the holder's loader.
      return new PlayerParams(nativeAd.getAdUnitId(), this.networkLoader.getAdSize());
   }

   @Override
   public void prepareAd(MaxAd nativeAd) {
      Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
      MediatorExtraData extraData = new MediatorExtraData(AdSdk.MAX, nativeAd, AdFormat.NATIVE, nativeAd.getAdUnitId());
      extraData.setCid(nativeAd.getCreativeId());
      extraData.setAdUnitId(nativeAd.getAdUnitId());
      MaxAdDataExtractor extractor = MaxAdDataExtractor.INSTANCE;
      extraData.setExtras(extractor.extractExtras(nativeAd));
      String adNetworkName;
      // with in-app bidding the adapter class from the extras is preferred
      if (this.bidding != null) {
         Bundle extras = extraData.getExtras();
         String className;
         if (extras != null) {
            // A missing Bundle and a missing adapter_class key both fall through to the name
            // extracted from the ad itself.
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

      // Throws NullPointerException if every lookup gave null, so code past this point can rely on
      // a non-null network name.
      Intrinsics.checkNotNullExpressionValue(adNetworkName, "inAppBidding?.let {\n    \u2026ractAdapterName(nativeAd)");
      AdNetworkFactory2 factory = AdNetworkFactory2.INSTANCE;
      AdNetworkParams adNetworkParams = this.createMediatorParams(nativeAd, extraData, adNetworkName);
      Intrinsics.checkNotNullExpressionValue(adNetworkParams, "createAdNetworkParams(\n \u2026NetworkName\n            )");
      // The holder is assigned to adData before the check, so it stays set even when
      // isMissingResponse ends preparation early.
      if (this.isMissingResponse(this.adData = factory.createAdHolder(adNetworkParams), adNetworkName)) {
         return;
      }

      AbstractAdHolder adHolder = this.adData;
      if (adHolder != null) {
         NativeAdNetworkDetails details = adHolder.getNativeAdNetworkDetails();
         if (details != null) {
            // Later calls, including the size lookup in createAdMetadata, then use the holder's
            // network-specific parser and loader.
            this.dataParser = details.getDataParser();
            this.networkLoader = details.getNetworkLoader();
         }
      }
   }

   @Override
   public Object getAdObject() {
      return null;
   }
}
