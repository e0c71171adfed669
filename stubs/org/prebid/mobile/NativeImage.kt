// Stand-in for Prebid's native image asset (org.prebid.mobile.NativeImage): its URL.
package org.prebid.mobile

class NativeImage(val url: String?)
