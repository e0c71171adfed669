/*
 * Window helpers for an Activity. They switch to immersive fullscreen using the API each Android
 * version supports, set orientation while ignoring null and swallowing errors, find the content
 * root, turn off back presses, and convert px to dp with the activity's own density.
 */
package io.voodoo.adn.sdk.internal.core.shared.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx2.activity.OnBackPressedCallback
import androidx2.appcompat.app.AppCompatActivity
import androidx2.core.view.WindowCompat
import androidx2.core.view.WindowInsetsCompat
import androidx2.core.view.WindowInsetsControllerCompat

fun Activity.hideSystemUI() {
        val decorView = window.decorView
        // On Android R and later, the decor stops fitting system windows and the insets controller
        // hides the system bars, letting a swipe show them temporarily. Older versions use the
        // deprecated flags, which set up the equivalent sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, window.decorView).let { controller ->
                controller.hide(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

fun Activity.setOrientation(orientation: Int?) {
    // Null keeps the current orientation.
    if (orientation == null) return
    runCatching { requestedOrientation = orientation }
}

/**
 * A Context that is not an Activity fails the cast, giving null.
 */
fun Context.rootContainer(): ViewGroup? = runCatching {
    (this as Activity).findViewById<ViewGroup>(android.R.id.content)
}.getOrNull()

internal fun AppCompatActivity.disableBackPressed() {
    // This enabled callback is tied to the activity's lifecycle and handles each back press by
    // doing nothing, so the default back action never runs.
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // nothing
        }
    })
}

/**
 * Truncates like Int.px, but with this activity's density.
 */
internal fun Activity.pxToDp(px: Int): Int = (px / resources.displayMetrics.density).toInt()
