package io.embrace.android.embracesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** Stand-in for the Embrace monitoring SDK's web view hooks: the page-start hook records nothing. */
public final class WebViewClientSwazzledHooks {
    /**
     * Embrace's own hook logs the started page's URL.
     */
    public static void _preOnPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
