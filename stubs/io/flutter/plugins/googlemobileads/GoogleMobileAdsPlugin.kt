// Stand-in for the google_mobile_ads Flutter plug-in: its native-ad factories by id.
package io.flutter.plugins.googlemobileads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.embedding.engine.FlutterEngine

class GoogleMobileAdsPlugin {
  interface NativeAdFactory {
    fun createNativeAd(nativeAd: NativeAd, customOptions: Map<String, Any>?): NativeAdView
  }

  companion object {
    private val factories = HashMap<FlutterEngine, HashMap<String, NativeAdFactory>>()

    fun registerNativeAdFactory(engine: FlutterEngine, factoryId: String, factory: NativeAdFactory) {
      factories.getOrPut(engine) { HashMap() }[factoryId] = factory
    }

    // An ad that the Dart side asked for under factoryId has loaded.
    fun onNativeAdLoaded(engine: FlutterEngine, factoryId: String, nativeAd: NativeAd, customOptions: Map<String, Any>?) =
      factories[engine]?.get(factoryId)?.createNativeAd(nativeAd, customOptions)
  }
}
