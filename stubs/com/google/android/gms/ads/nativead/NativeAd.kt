// Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.nativead.NativeAd) and its
// image asset: the assets that its JSON extractor reads.
package com.google.android.gms.ads.nativead

import android.net.Uri

open class NativeAd(
    val icon: Image?,
    val advertiser: String?,
    val body: String?,
    val callToAction: String?,
    val headline: String?,
    val price: String?,
    val starRating: Double?,
    val store: String?,
    val images: List<Image>?,
) {
    class Image(val uri: Uri?)
}
