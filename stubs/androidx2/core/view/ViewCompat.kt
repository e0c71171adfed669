// Stand-in for androidx.core's ViewCompat, WindowCompat, WindowInsetsCompat and
// WindowInsetsControllerCompat (as androidx2): each call goes to the platform's own (API 30+) call.
package androidx2.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

/**
 * Forwards each compat call straight to the platform. Unlike AndroidX, which also supports older
 * APIs, these calls need API 30, and the controller ignores its view argument.
 */
object ViewCompat {
    fun generateViewId(): Int = View.generateViewId()
}

object WindowCompat {
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) =
        window.setDecorFitsSystemWindows(decorFitsSystemWindows)
}

class WindowInsetsCompat {
    object Type {
        fun systemBars(): Int = WindowInsets.Type.systemBars()
    }
}

class WindowInsetsControllerCompat(private val window: Window, @Suppress("UNUSED_PARAMETER") view: View) {

    fun hide(types: Int) {
        window.insetsController?.hide(types)
    }

    var systemBarsBehavior: Int
        get() = window.insetsController?.systemBarsBehavior ?: 0
        set(value) {
            window.insetsController?.systemBarsBehavior = value
        }

    companion object {
        const val BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
