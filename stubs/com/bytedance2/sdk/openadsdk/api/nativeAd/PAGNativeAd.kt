// Stand-in for Pangle's native ad (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd, imported
// under com.bytedance2): its data and media extra info.
package com.bytedance2.sdk.openadsdk.api.nativeAd

class PAGNativeAd(val nativeAdData: PAGNativeAdData?, val mediaExtraInfo: Map<String, Any?>?)
