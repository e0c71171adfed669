/*
 * Displays an ad creative image. load fetches the file through the creative repository, decodes it
 * to a bitmap off the main thread, sets it on the view and records the outcome so isLoaded can
 * report success. Measuring scales the view to the bitmap's aspect ratio when one dimension is
 * zero. destroy cancels the view's main-thread scope.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import androidx2.appcompat.widget.AppCompatImageButton
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal class AdImageView(context: Context) :
    AppCompatImageButton(context),
    Destroyable {

    val repository: AdCreativeRepository = adCreativeRepository()
    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Null before any load and while a load is in progress; otherwise holds the outcome of the
     * last load.
     */
    private var loadResult: Result<Unit, String>? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // Together with FIT_CENTER, this keeps the image's aspect ratio within the view bounds.
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun setTag(value: String) {
        super.setTag(value)
    }

    fun isLoaded(): Boolean = loadResult is Result.Success

    suspend fun load(url: String): Result<Unit, String> {
        // Cleared first so isLoaded returns false during a reload, even if an earlier load
        // succeeded.
        loadResult = null
        val result: Result<Unit, String> = try {
            val downloadResult = repository.getCreativeFile(url)
            // A download failure reports loadImageError. Any exception but a cancellation reports
            // decodeImageError, including a null from decodeFile failing the non-null Bitmap check.
            if (downloadResult !is Result.Success) {
                Result.Failure("loadImageError")
            } else {
                val bitmap: Bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(downloadResult.value.absolutePath)
                }
                setImageBitmap(bitmap)
                Result.Success(Unit)
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // decode failure; loadResult then stays null.
            throw e
        } catch (e: Throwable) {
            Result.Failure("decodeImageError")
        }
        loadResult = result
        return result
    }

    fun show() {
        visibility = VISIBLE
    }

    // When one dimension is unspecified, derive it from the drawable's aspect ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        runCatching {
            val d = drawable
            if (d == null) {
                setMeasuredDimension(0, 0)
                return@runCatching
            }
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = MeasureSpec.getSize(heightMeasureSpec)
            val dw = d.intrinsicWidth.toFloat()
            val dh = d.intrinsicHeight.toFloat()

            if (h == 0 && w == 0) {
                setMeasuredDimension(w, h)
            } else if (h == 0) {
                // For example, a width of 300 and a 600x400 drawable give a height of 300*400/600
                // = 200. Intrinsic sizes are truncated to ints before dividing.
                setMeasuredDimension(w, w * dh.toInt() / dw.toInt())
            } else if (w == 0) {
                setMeasuredDimension(h * dw.toInt() / dh.toInt(), h)
            } else {
                setMeasuredDimension(w, h)
            }
        }.onFailure {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun destroy() {
        scope.cancel()
    }

}
