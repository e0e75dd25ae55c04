// Stand-in for the Google Mobile Ads SDK's native ad and its views: no ad server.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(
  val headline: String?,
  val body: String? = null,
  val callToAction: String? = null,
  val advertiser: String? = null,
  val store: String? = null,
  val starRating: Double? = null,
  val icon: Image? = null,
  val mediaContent: Drawable? = null,
) {
  class Image(val drawable: Drawable)
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
  var mediaContent: Drawable? = null
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
  var headlineView: View? = null
  var bodyView: View? = null
  var callToActionView: View? = null
  var iconView: View? = null
  var starRatingView: View? = null
  var mediaView: MediaView? = null
  var ad: NativeAd? = null

  /**
   * Only keeps the ad, unlike the SDK, whose setNativeAd also registers the asset views for click
   * and impression tracking.
   */
  fun setNativeAd(nativeAd: NativeAd) {
    ad = nativeAd
  }
}
