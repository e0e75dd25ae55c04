/*
 * Hosts the Flutter engine. While the engine is configured, it adds ConsentPlugin and registers an
 * AdViewFactory under the id "adFactory", which is the id the tests pass to onNativeAdLoaded to
 * build native-ad views.
 */
package com.vitalmod.vin_number_check

import app.ads.nativead.AdViewFactory
import consent.plugin.ConsentPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class MainActivity : FlutterActivity() {
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    flutterEngine.plugins.add(ConsentPlugin())
    GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "adFactory", AdViewFactory(this))
  }
}
