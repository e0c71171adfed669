package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.net.Uri

/**
 * A command of the creative. adn.mraid.js sends each one as a URL mraid://<name>?<parameters>.
 */
internal sealed class MraidJsCommand(val name: String) {
    object Close : MraidJsCommand("close")
    object Expand : MraidJsCommand("expand")
    object Open : MraidJsCommand("open")
    object Resize : MraidJsCommand("resize")
    object SetOrientationProperties : MraidJsCommand("setOrientationProperties")
    object PlayVideo : MraidJsCommand("playVideo")

    companion object {
        const val SCHEME = "mraid"
        /**
         * A new command must be added to this list too, or from returns null for it.
         */
        private val all by lazy { listOf(Close, Expand, Open, Resize, SetOrientationProperties, PlayVideo) }

        /** The command that an mraid:// URL names; null for an unknown one. */
        fun from(uri: Uri): MraidJsCommand? = all.firstOrNull { it.name.equals(uri.host, ignoreCase = true) }
    }
}

/**
 * Takes the URLs that the creative navigates to; true when the URL was a command and is consumed.
 */
internal interface MraidJsCommandListener {
    /**
     * Returning false leaves the navigation to the web view.
     */
    fun handleUrlLoading(uri: Uri): Boolean
}
