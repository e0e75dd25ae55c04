/*
 * Prints one pass through the app instead of asserting. It starts from the manifest's launcher
 * entry, queries the consent channel, and answers the consent dialog before reading that reply. It
 * then builds one native ad with bigAds true and reports which layout came back.
 */
package com.vitalmod.vin_number_check

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The start: launches the manifest's launcher activity, then plays the Dart side and prints the replies.
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    // The launch intent comes from the manifest's launcher entry; !! stops the run if the package
    // declares none.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The launched class is loaded by name and must be MainActivity or a subclass, because call
    // and flutterEngine need one; asSubclass throws ClassCastException otherwise.
    val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className)
      .asSubclass(MainActivity::class.java), launch).setup().get()

    println("getPlatformVersion -> ${activity.call("getPlatformVersion").value}")
    println("getConsentStatus -> ${activity.call("getConsentStatus").value}")
    // The test flag and a non-null publisher id match the case in ConsentTest that opens a dialog
    // instead of answering at once.
    val consent = activity.call("requestConsent", mapOf("publisherId" to "pub-0000000000000000",
      "privacyUrl" to "https://example.com/privacy", "testDeviceId" to "test-device", "isForTest" to true))
    // The negative button is the non-personalized pick, so the printed reply should be
    // NON_PERSONALIZED once the click has run.
    val pick = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
    println("consent form opened: picking ${pick.text}")
    pick.performClick()
    // The click reaches the dialog through a posted message, so consent.value is only read after
    // the looper is idled.
    shadowOf(Looper.getMainLooper()).idle()
    println("requestConsent -> ${consent.value}")
    println("getConsentStatus -> ${activity.call("getConsentStatus").value}")

    val ad = GoogleMobileAdsPlugin.onNativeAdLoaded(activity.flutterEngine, "adFactory",
      NativeAd("Example headline", body = "Example body", advertiser = "Example advertiser"),
      mapOf("bigAds" to true))!!
    // As in AdViewFactoryTest, a missing body view means the small layout.
    val layout = if (ad.findViewById<TextView>(R.id.body) == null) "small" else "medium"
    println("native ad ($layout layout): headline '${ad.findViewById<TextView>(R.id.headline).text}', " +
      "secondary '${ad.findViewById<TextView>(R.id.secondary).text}'")
  }
}
