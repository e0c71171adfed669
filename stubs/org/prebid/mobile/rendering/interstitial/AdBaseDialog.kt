// Stand-in for Prebid's fullscreen dialog (org.prebid.mobile.rendering.interstitial.AdBaseDialog):
// a Dialog whose private close-button handler dismisses it.
package org.prebid.mobile.rendering.interstitial

import android.app.Dialog
import android.content.Context

open class AdBaseDialog(context: Context) : Dialog(context) {
    private fun handleCloseClick() = dismiss()
}
