/*
 * Checks that the consent channel answers getPlatformVersion, reports methods it lacks as not
 * implemented, and stops answering once the activity is destroyed and its plug-ins are removed.
 */
package com.vitalmod.vin_number_check

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun consentChannelAnswersUntilTheActivityIsDestroyed() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()

    assertEquals("Android ${Build.VERSION.RELEASE}", activity.call("getPlatformVersion").value)
    // getAdvertisingId is expected to be unhandled, so the reply's notImplemented flag is set.
    assertTrue(activity.call("getAdvertisingId").notImplemented)

    controller.destroy()
    // After destroy no handler remains on the channel, so send falls back to notImplemented.
    assertTrue(activity.call("getPlatformVersion").notImplemented)
  }
}
