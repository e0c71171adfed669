// Stand-in for Mintegral's native campaign (com.mbridge.msdk.foundation.entity.CampaignEx): its
// unit, id and the assets that the native verification reads.
package com.mbridge.msdk.foundation.entity

class CampaignEx(
    val campaignUnitId: String,
    val id: String?,
    val appName: String?,
    val appDesc: String?,
    val adCall: String?,
    val iconUrl: String?,
    val imageUrl: String?,
)
