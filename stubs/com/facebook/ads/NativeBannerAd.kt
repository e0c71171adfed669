// Stand-in for Facebook Audience Network's native banner ad (com.facebook.ads.NativeBannerAd): its
// placement, id and the assets that the native verification reads.
package com.facebook.ads

class NativeBannerAd(
    val placementId: String,
    val id: String?,
    val adHeadline: String?,
    val adBodyText: String?,
    val advertiserName: String?,
    val adCallToAction: String?,
)
