// Stand-in for androidx.appcompat's AppCompatImageButton (as androidx2): the platform ImageButton.
package androidx2.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

open class AppCompatImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.imageButtonStyle,
) : ImageButton(context, attrs, defStyleAttr)
