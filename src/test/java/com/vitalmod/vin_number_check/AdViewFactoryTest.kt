/*
 * Checks the views built by the factory that MainActivity registers, by passing NativeAd objects
 * through GoogleMobileAdsPlugin.onNativeAdLoaded under the "adFactory" id. With no options it
 * expects the small layout, recognised by having no body view. With an option map (bigAds false
 * plus colour strings) it expects the medium layout with those colours applied. Each test builds
 * its own activity, so the factory sits on a fresh engine.
 */
package com.vitalmod.vin_number_check

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdViewFactoryTest {
  /**
   * setup runs the activity through create and resume, so onCreate has already called
   * configureFlutterEngine and the factory is registered before any ad is loaded.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  /**
   * The !! turns a missing factory for this engine and id into an immediate failure instead of a
   * null view.
   */
  private fun load(ad: NativeAd, options: Map<String, Any>?) =
    GoogleMobileAdsPlugin.onNativeAdLoaded(activity.flutterEngine, "adFactory", ad, options)!!

  /**
   * Returns the visibilities in the order the ids are passed, so the expected list lines up with
   * them; an id absent from the layout gives a null view and throws.
   */
  private fun NativeAdView.visibilities(vararg ids: Int) = ids.map { findViewById<View>(it).visibility }

  @Test
  fun withoutOptionsTheSmallLayoutFallsBackToTheStore() {
    val view = load(NativeAd("Headline", body = "Body", store = "Store", starRating = 3.0), null)

    // A missing body view marks the small layout; with no advertiser given, the store text is
    // expected in the secondary slot.
    assertNull(view.findViewById(R.id.body))
    assertEquals("Headline", view.findViewById<TextView>(R.id.headline).text.toString())
    assertEquals("Store", view.findViewById<TextView>(R.id.secondary).text.toString())
    // The rating bar, call-to-action and icon are expected GONE even though a 3.0 star rating is
    // supplied, and only the large attribution shows.
    assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE), view.visibilities(
      R.id.rating_bar, R.id.cta, R.id.ad_icon, R.id.ad_attribution_small, R.id.ad_attribution_large))
  }

  @Test
  fun bigAdsTakesTheMediumLayoutWithItsColoursRatingIconAndMedia() {
    val icon = ColorDrawable(Color.RED)
    val media = ColorDrawable(Color.BLUE)
    // The body is the empty string here, and the checks below expect the body view to stay laid
    // out but INVISIBLE.
    val view = load(NativeAd("Headline", body = "", callToAction = "Install", advertiser = "Advertiser",
        starRating = 4.0, icon = NativeAd.Image(icon), mediaContent = media),
      mapOf("bigAds" to false, "background" to "0xff101010", "ctaBackground" to "0xff00ff00",
        "headlineTextColor" to "0xffff0000"))

    // Colour options are ARGB hex strings with a 0x prefix; 0xff101010 is a Long literal, and
    // toInt keeps its low 32 bits, giving the negative int that ColorDrawable.color reports.
    assertEquals(0xff101010.toInt(), (view.findViewById<View>(R.id.background).background as ColorDrawable).color)
    val cta = view.findViewById<Button>(R.id.cta)
    // The button background must be a LayerDrawable whose first layer has an SRC filter, so the
    // option replaces that layer's colour instead of blending with it.
    assertEquals(PorterDuffColorFilter(0xff00ff00.toInt(), PorterDuff.Mode.SRC), (cta.background as LayerDrawable).getDrawable(0).colorFilter)
    assertEquals("Install", cta.text.toString())
    // headlineTextColor 0xffff0000 is opaque red, which equals Color.RED.
    assertEquals(Color.RED, view.findViewById<TextView>(R.id.headline).currentTextColor)
    assertEquals(4f, view.findViewById<RatingBar>(R.id.rating_bar).rating)
    assertSame(icon, view.findViewById<ImageView>(R.id.ad_icon).drawable)
    // Expected here: body hidden but still occupying space, rating and call-to-action shown,
    // secondary gone, and the small attribution shown instead of the large one.
    assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE), view.visibilities(
      R.id.body, R.id.rating_bar, R.id.secondary, R.id.cta, R.id.ad_attribution_small, R.id.ad_attribution_large))
    // assertSame requires the very drawable passed in, not an equal one.
    assertSame(media, view.findViewById<MediaView>(R.id.mv_post_native_ad_media).mediaContent)
  }
}
