/*
 * content() lets a renderer read either case as one string. Static keeps creativeType so that
 * isImageResource can tell an image apart: "image/png" and "IMAGE/JPEG" count as images,
 * "text/html" does not.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * A companion's creative as the VAST markup gives it: a static resource (a URL, an image when its
 * creativeType says so) or an HTML document.
 */
internal sealed class VastResource {
    abstract fun content(): String

    data class Static(val url: String, val creativeType: String) : VastResource() {
        val isImageResource: Boolean get() = creativeType.startsWith("image/", ignoreCase = true)
        override fun content(): String = url
    }

    data class Html(val html: String) : VastResource() {
        override fun content(): String = html
    }
}

/**
 * What failed, as the VAST error code that replaces [ERRORCODE] in the ad's error URLs.
 */
internal enum class VastError(val code: Int) {
    // 400: general linear error; 600: general companion (non-linear) error.
    VastLinearError(400),
    VastCompanionError(600),
}
