/*
 * Builds the NativeAdView that the Flutter google_mobile_ads plugin asks for through its
 * NativeAdFactory interface. createNativeAd picks one of two layouts and finds the child views by
 * id. It applies optional colors from customOptions, then fills the views from the NativeAd's
 * assets. Each filled view is registered on the NativeAdView before setNativeAd binds the ad, and
 * missing assets hide their views.
 */
package app.ads.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.vitalmod.vin_number_check.R
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class AdViewFactory(val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {
  override fun createNativeAd(
      nativeAd: NativeAd, customOptions: Map<String, Any>?): NativeAdView {

    // Only the presence of a non-null "bigAds" value counts, so even false selects the medium
    // layout; a null map or a missing key gives the small one.
    val isBigAd = customOptions != null && customOptions["bigAds"] != null

    val nativeAdView : NativeAdView = if (isBigAd) {
      // Inflated with no parent, and the root is cast directly, so each layout's root must be a
      // NativeAdView or the cast throws ClassCastException.
      LayoutInflater.from(context).inflate(R.layout.medium_native_ad, null) as NativeAdView
    } else {
      LayoutInflater.from(context).inflate(R.layout.small_native_ad, null) as NativeAdView
    }

    // findViewById returns null for ids the inflated layout lacks; only bodyView and mediaView are
    // checked for null, so both layouts must contain the other ids.
    val adAttributionSmall = nativeAdView.findViewById<TextView>(R.id.ad_attribution_small)
    val adAttributionLarge = nativeAdView.findViewById<TextView>(R.id.ad_attribution_large)
    val headlineView = nativeAdView.findViewById<TextView>(R.id.headline)
    val advertiserView = nativeAdView.findViewById<TextView>(R.id.secondary)
    val bodyView = nativeAdView.findViewById<TextView?>(R.id.body)
    val ratingBar = nativeAdView.findViewById<RatingBar>(R.id.rating_bar)
    val mediaView = nativeAdView.findViewById<MediaView?>(R.id.mv_post_native_ad_media)
    val ctaButton = nativeAdView.findViewById<Button>(R.id.cta)
    val iconView : ImageView = nativeAdView.findViewById(R.id.ad_icon)

    if (customOptions != null && customOptions["background"] != null) {
      // The first two characters are dropped and "#" is prepended, so "0xFF336699" becomes
      // "#FF336699", read as ARGB; a value Color.parseColor cannot read throws out of
      // createNativeAd.
      val bgColor = customOptions["background"].toString()
          .substring(2) // Make this a non nullable String
      val nativeAdViewBg = nativeAdView.findViewById<LinearLayout>(R.id.background)
      nativeAdViewBg.setBackgroundColor(Color.parseColor("#" + bgColor))
    }

    if (customOptions != null && customOptions["ctaBackground"] != null) {
      val ctaBgColor = customOptions["ctaBackground"].toString()
          .substring(2) // Make this a non nullable String
      // mutate() gives this button its own drawable state, so the filter does not recolor other
      // views sharing the resource; SRC paints the filter color in place of the drawable's colors.
      ctaButton.background.mutate().setColorFilter(PorterDuffColorFilter(Color.parseColor("#" + ctaBgColor), PorterDuff.Mode.SRC))
    }

    // Set customOptions for native ad text.
    if (customOptions != null && customOptions["ctaTextColor"] != null) {
      val ctaTextColor = customOptions["ctaTextColor"].toString()
          .substring(2) // Make this a non nullable String
      ctaButton.setTextColor(Color.parseColor("#" + ctaTextColor))
    }

    if (customOptions != null && customOptions["headlineTextColor"] != null) {
      val headlineTextColor = customOptions["headlineTextColor"].toString()
          .substring(2) // Make this a non nullable String
      headlineView.setTextColor(Color.parseColor("#" + headlineTextColor))
    }
    if (customOptions != null && customOptions["secondaryTextColor"] != null) {
      val secondaryTextColor = customOptions["secondaryTextColor"].toString()
          .substring(2) // Make this a non nullable String
      advertiserView.setTextColor(Color.parseColor("#" + secondaryTextColor))
    }

    if (customOptions != null && customOptions["bodyTextColor"] != null) {
      val bodyTextColor = customOptions["bodyTextColor"].toString()
          .substring(2) // Make this a non nullable String
      // Uses a safe call because the layout may have no body view.
      bodyView?.setTextColor(Color.parseColor("#" + bodyTextColor))
    }

    // Set other ad assets.
    nativeAdView.headlineView = headlineView
    headlineView.text = nativeAd.headline

    // A rating of 4.5 shows the bar at 4.5 of 5 and hides the advertiser line; 3.0 or a null
    // rating falls to the else branch, and the bar is registered only in this branch.
    if (nativeAd.starRating != null && nativeAd.starRating!! > 3) {
      ratingBar.max = 5
      ratingBar.rating = nativeAd.starRating!!.toFloat()
      nativeAdView.starRatingView = ratingBar
      ratingBar.visibility = View.VISIBLE
      advertiserView.visibility = View.GONE
    } else {
      ratingBar.visibility = View.GONE
      advertiserView.visibility = View.VISIBLE

      // Falls back in order: advertiser, then store, then body, then an empty string.
      val secondaryText = nativeAd.advertiser ?: nativeAd.store ?: nativeAd.body ?: ""
      advertiserView.text = secondaryText
    }

    // A null body hides the view and leaves it unregistered; an empty body makes it INVISIBLE,
    // keeping its space in the layout.
    if (nativeAd.body == null || bodyView == null) {
      bodyView?.visibility = View.GONE
    } else {
      bodyView.text = nativeAd.body
      bodyView.visibility = if (nativeAd.body!!.length > 0) View.VISIBLE else View.INVISIBLE
      nativeAdView.bodyView = bodyView
    }

    // The button is registered as the call-to-action view only when the ad has that text.
    if (nativeAd.callToAction == null) {
      ctaButton.visibility = View.GONE
    } else {
      nativeAdView.callToActionView = ctaButton
      ctaButton.text = nativeAd.callToAction
      ctaButton.visibility = View.VISIBLE
    }

    val icon = nativeAd.icon

    // Without an icon, the large attribution label replaces the small one; with an icon, the small
    // label is shown beside it.
    if (icon == null) {
      adAttributionSmall.visibility = View.GONE
      adAttributionLarge.visibility = View.VISIBLE
      iconView.visibility = View.GONE
    } else {
      adAttributionSmall.visibility = View.VISIBLE
      adAttributionLarge.visibility = View.GONE
      iconView.setImageDrawable(icon.drawable)
    }

    // Registered even when hidden because the ad had no icon.
    nativeAdView.iconView = iconView


    if (mediaView != null) {
      // Media content is assigned and the view registered only when the layout has a MediaView.
      mediaView.mediaContent = nativeAd.mediaContent
      nativeAdView.mediaView = mediaView
      nativeAdView.setNativeAd(nativeAd)
    }

    // Runs after all asset views are registered on the NativeAdView.
    nativeAdView.setNativeAd(nativeAd)

    return nativeAdView
  }
}
