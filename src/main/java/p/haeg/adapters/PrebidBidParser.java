/*
 * Fills in the creative id and ad markup from an OpenRTB-style bid response when the adapter has
 * no usable ad content yet. processBidResponse proceeds only if the rendering networking class is
 * on the classpath and the data type is UNKNOWN or the content is blank. It fetches the response
 * text for the ad view, parses it, and scans each seatbid entry's bid array for the bid whose
 * impid equals the uuid. The first match sets the creative id and its markup goes to parseAdData,
 * which ends the search.
 */
package p.haeg.adapters;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrebidBidParser extends PrebidBaseAdapter {
   public PrebidBidParser(AdNetworkParams adNetworkParams) {
      super(adNetworkParams);
      Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
   }

   public final void processBidResponse(WeakReference<Object> adView, String uuid) throws JSONException {
      Intrinsics.checkNotNullParameter(adView, "adView");
      Intrinsics.checkNotNullParameter(uuid, "uuid");
      // Content that is present but only whitespace counts as missing and is fetched again.
      if (ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask") && (this.getAdDataType() == AdDataType.UNKNOWN || StringsKt.isBlank(this.getAdContent()))) {
         String response = this.fetchPrebidUrl(adView);
         if (response != null) {
            // Malformed response text makes the JSONObject constructor throw JSONException, which
            // leaves this method.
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
               continue;
            }

            // Stops at the first seat that holds a match; later seats are not scanned.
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
               // For uuid "abc", a bid {impid:"abc", crid:"c1", adm:"<div/>"} sets creative id c1
               // and parses that markup; optString never yields null, so the not-null check
               // passes.
               String creativeId = bidItem.optString("crid");
               Intrinsics.checkNotNullExpressionValue(creativeId, "bidItem.optString(\"crid\")");
               this.setCreativeId(creativeId);
               this.parseAdData(bidItem.optString("adm"));
               return bidItem;
            }
         }
      }

      // null tells the caller to move on to the next seat.
      return null;
   }
}
