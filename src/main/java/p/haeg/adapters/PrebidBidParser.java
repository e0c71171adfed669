package p.haeg.adapters;

import java.lang.ref.WeakReference;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;
import kotlin2.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b \u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u000e\u001a\u00020\r\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u001e\u0010\b\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005H\u0004J\u0018\u0010\b\u001a\u00020\u00072\u0006\u0010\n\u001a\u00020\t2\u0006\u0010\u0006\u001a\u00020\u0005H\u0002J\u001a\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\f\u001a\u00020\u000b2\u0006\u0010\u0006\u001a\u00020\u0005H\u0002\u00a8\u0006\u0011", d2 = {"Lp/haeg/w/lk;",
        "Lp/haeg/w/sk;", "Ljava/lang/ref/WeakReference;", "", "adView", "", "uuid", "", "a", "Lorg/json/JSONObject;",
        "jsonObject", "Lorg/json/JSONArray;", "bidArray", "Lp/haeg/w/l1;", "adNetworkParams", "<init>",
        "(Lp/haeg/w/l1;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public abstract class PrebidBidParser extends PrebidBaseAdapter {
   public PrebidBidParser(AdNetworkParams adNetworkParams) {
      Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
      super(adNetworkParams);
   }

   public final void extractBid(WeakReference<Object> adView, String uuid) throws JSONException {
      Intrinsics.checkNotNullParameter(adView, "adView");
      Intrinsics.checkNotNullParameter(uuid, "uuid");
      if (ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask") && (this.getAdDataType() == AdDataType.UNKNOWN || StringsKt.isBlank(this.getAdContent()))) {
         String response = this.fetchPrebidUrl(adView);
         if (response != null) {
            this.findBid(new JSONObject(response), uuid);
         }
      }
   }

   public final void findBid(JSONObject jsonObject, String uuid) {
      JSONArray seatbid = jsonObject.optJSONArray("seatbid");
      if (seatbid != null) {
         int index = 0;

         for(int length = seatbid.length(); index < length; ++index) {
            JSONObject seat = seatbid.optJSONObject(index);
            JSONArray bidArray = seat.optJSONArray("bid");
            if (bidArray == null) {
               return;
            }

            JSONObject bid = this.findBid(bidArray, uuid);
            if (bid != null) {
               return;
            }
         }
      }
   }

   // Applies the first bid whose impression id matches the uuid.
   public final JSONObject findBid(JSONArray bidArray, String uuid) {
      int index = 0;

      for(int length = bidArray.length(); index < length; ++index) {
         JSONObject bidItem = bidArray.optJSONObject(index);
         if (bidItem != null) {
            if (Intrinsics.areEqual(uuid, bidItem.optString("impid"))) {
               String creativeId = bidItem.optString("crid");
               Intrinsics.checkNotNullExpressionValue(creativeId, "bidItem.optString(\"crid\")");
               this.setCreativeId(creativeId);
               this.setAdContent(bidItem.optString("adm"));
               return bidItem;
            }
         }
      }

      return null;
   }
}
