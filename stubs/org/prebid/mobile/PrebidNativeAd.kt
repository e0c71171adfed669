// Stand-in for Prebid's native ad (org.prebid.mobile.PrebidNativeAd): the assets that its JSON
// serializer reads.
package org.prebid.mobile

class PrebidNativeAd(
    val iconUrl: String?,
    val title: String?,
    val sponsoredBy: String?,
    val callToAction: String?,
    val description: String?,
    val imageUrl: String?,
    val images: ArrayList<NativeImage>,
)
