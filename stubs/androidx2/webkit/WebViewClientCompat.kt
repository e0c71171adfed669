// Stand-in for androidx.webkit's WebViewClientCompat (as androidx2): the platform WebViewClient.
package androidx2.webkit

import android.webkit.WebViewClient

open class WebViewClientCompat : WebViewClient()
