/*
 * Measures the activity's full physical display size, system bars included, and returns it in
 * pixels and dp.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx2.core.content.ContextCompat
import io.voodoo.adn.sdk.internal.core.shared.utils.pxToDp

internal class AndroidScreenService(private val activity: Activity) : ScreenService {

    override suspend fun invoke(): ScreenData {
        val displayMetrics = DisplayMetrics()
        // From API 30 the activity's own display is read; older versions use the window manager's
        // default display. If either lookup yields null, the width and height stay zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.getRealMetrics(displayMetrics)
        } else {
            val windowManager = ContextCompat.getSystemService(activity, WindowManager::class.java)
            windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
        }
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        return ScreenData(
            width,
            height,
            activity.pxToDp(width),
            activity.pxToDp(height)
        )
    }
}
