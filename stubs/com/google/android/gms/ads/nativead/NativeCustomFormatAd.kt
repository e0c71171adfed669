// Stand-in for Google Mobile Ads' custom-format native ad
// (com.google.android.gms.ads.nativead.NativeCustomFormatAd): its assets by name.
package com.google.android.gms.ads.nativead

interface NativeCustomFormatAd {
    val availableAssetNames: List<String>

    fun getText(assetName: String): CharSequence?

    fun getImage(assetName: String): NativeAd.Image?
}
