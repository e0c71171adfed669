// Stand-in for Pangle's banner ad (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd, imported
// under com.bytedance2): its banner view.
package com.bytedance2.sdk.openadsdk.api.banner

import android.view.View

abstract class PAGBannerAd {
    abstract val bannerView: View
}
