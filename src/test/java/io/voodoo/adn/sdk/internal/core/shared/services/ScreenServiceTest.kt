/*
 * Checks that ScreenService measures the screen in pixels and dp; at 360x640 dp and xhdpi, density
 * 2 gives 720x1280 px.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ScreenServiceTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun measuresTheScreenInPxAndDp() {
        // As on a device, the activity gets a context of its own, which has a display.
        System.setProperty("robolectric.createActivityContexts", "true")
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // ScreenService is invoked as a function and suspends, so runBlocking waits for its
            // result.
            assertEquals(ScreenData(720, 1280, 360, 640), runBlocking { ScreenService(activity)() })
        } finally {
            // Cleared so that later tests in the same JVM keep the default.
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
