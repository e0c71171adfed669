// Stand-in for androidx.appcompat's AppCompatActivity (as androidx2): a platform Activity that owns a
// Lifecycle fed from its own callbacks and sends back presses through an OnBackPressedDispatcher.
package androidx2.appcompat.app

import android.app.Activity
import android.os.Bundle
import androidx2.activity.OnBackPressedDispatcher
import androidx2.lifecycle.Lifecycle
import androidx2.lifecycle.LifecycleOwner

/**
 * Drives a Lifecycle from the platform callbacks, moving it up after each super call and down
 * before it, and sends back presses to the dispatcher first; unlike androidx.appcompat, which
 * requires a Theme.AppCompat theme, this stub accepts any theme.
 */
open class AppCompatActivity : Activity(), LifecycleOwner {

    override val lifecycle = Lifecycle()
    val onBackPressedDispatcher = OnBackPressedDispatcher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    @Deprecated("The platform's back handling, reached when no callback takes the press")
    override fun onBackPressed() {
        @Suppress("DEPRECATION")
        if (!onBackPressedDispatcher.dispatch()) super.onBackPressed()
    }
}
