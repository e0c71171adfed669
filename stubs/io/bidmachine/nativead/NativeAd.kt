// Stand-in for BidMachine's native ad (io.bidmachine.nativead.NativeAd): the assets that its JSON
// extractor reads.
package io.bidmachine.nativead

import io.bidmachine.ImageData

class NativeAd(
    val title: String?,
    val description: String?,
    val callToAction: String?,
    private val video: Boolean,
    val icon: ImageData?,
    val mainImage: ImageData?,
) {
    fun hasVideo() = video
}
