// Stand-in for Prebid's VAST interstitial dialog (org.prebid.mobile.rendering.views.interstitial.InterstitialVideo).
package org.prebid.mobile.rendering.views.interstitial

import android.content.Context
import org.prebid.mobile.rendering.interstitial.AdBaseDialog

open class InterstitialVideo(context: Context) : AdBaseDialog(context)
