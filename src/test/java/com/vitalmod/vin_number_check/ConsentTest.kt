/*
 * Plays the Dart side of the consent channel and checks what requestConsent answers and what
 * getConsentStatus reads back. The cases cover a test device in the EEA, where the reply waits on
 * a dialog pick; a request without the test flag; and a null publisher id, whose update is
 * expected to fail.
 */
package com.vitalmod.vin_number_check

import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  /**
   * The privacy URL is expected back as the dialog's message text.
   */
  private fun requestConsent(publisherId: String?, isForTest: Boolean) = activity.call("requestConsent", mapOf(
    "publisherId" to publisherId, "privacyUrl" to "https://example.com/privacy",
    "testDeviceId" to "test-device", "isForTest" to isForTest))

  @Test
  fun inTheEeaTheFormAsksOnceAndThePickIsKept() {
    val pending = requestConsent("pub-1", isForTest = true)
    // No reply yet: the answer waits for a button, and until then nothing is stored, so the status
    // reads UNKNOWN.
    assertNull(pending.value)
    assertEquals("UNKNOWN", activity.call("getConsentStatus").value)
    val form = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals("https://example.com/privacy", shadowOf(form).message)
    form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    // Dialog button clicks are delivered through a posted message, so the main looper is idled
    // before the reply is read.
    shadowOf(Looper.getMainLooper()).idle()

    assertEquals("NON_PERSONALIZED", pending.value)
    assertEquals("NON_PERSONALIZED", activity.call("getConsentStatus").value)
    // With a status already stored, a second request answers at once, and the latest dialog is
    // still the first one, so no new form opened.
    assertEquals("NON_PERSONALIZED", requestConsent("pub-1", isForTest = true).value)
    assertSame(form, ShadowAlertDialog.getLatestAlertDialog())
  }

  @Test
  fun outsideTheEeaPersonalizedIsStoredAndSent() {
    // Without the test flag no dialog is expected: the reply comes at once and is also what
    // getConsentStatus then reads back.
    assertEquals("PERSONALIZED", requestConsent("pub-1", isForTest = false).value)
    assertEquals("PERSONALIZED", activity.call("getConsentStatus").value)
  }

  @Test
  fun aFailedUpdateAnswersPersonalizedAndStoresNothing() {
    // A null publisher id is expected to fail the update; the reply is still PERSONALIZED, but the
    // stored status stays UNKNOWN.
    assertEquals("PERSONALIZED", requestConsent(null, isForTest = true).value)
    assertEquals("UNKNOWN", activity.call("getConsentStatus").value)
  }
}
