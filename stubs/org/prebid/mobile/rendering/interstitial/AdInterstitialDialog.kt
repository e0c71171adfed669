// Stand-in for Prebid's MRAID interstitial dialog (org.prebid.mobile.rendering.interstitial.AdInterstitialDialog).
package org.prebid.mobile.rendering.interstitial

import android.content.Context

open class AdInterstitialDialog(context: Context) : AdBaseDialog(context)
