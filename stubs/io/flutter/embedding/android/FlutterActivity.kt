// Stand-in for Flutter's host activity.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
  val flutterEngine = FlutterEngine()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    configureFlutterEngine(flutterEngine)
    flutterEngine.plugins.attachToActivity(this)
  }

  /**
   * Does nothing, unlike Flutter's, which registers the generated plug-ins.
   */
  open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

  override fun onDestroy() {
    flutterEngine.plugins.removeAll()
    super.onDestroy()
  }
}
