// Stand-in for Pangle's native ad data (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData,
// imported under com.bytedance2): the assets and the media type that the native verification reads.
package com.bytedance2.sdk.openadsdk.api.nativeAd

class PAGNativeAdData(val title: String?, val description: String?, val buttonText: String?, val mediaType: PAGNativeMediaType) {
    enum class PAGNativeMediaType { PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo }
}
