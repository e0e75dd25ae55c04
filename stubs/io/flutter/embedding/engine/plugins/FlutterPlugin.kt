// Stand-in for Flutter's plug-in interface and plug-in registry.
package io.flutter.embedding.engine.plugins

import android.app.Activity
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
  fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
  fun onDetachedFromEngine(binding: FlutterPluginBinding)

  class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
  private val plugins = ArrayList<FlutterPlugin>()

  /**
   * Adds duplicates, unlike Flutter's registry, which skips a plug-in whose class is already
   * registered.
   */
  fun add(plugin: FlutterPlugin) {
    plugins.add(plugin)
    plugin.onAttachedToEngine(binding)
  }

  fun attachToActivity(activity: Activity) {
    plugins.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(ActivityPluginBinding(activity)) }
  }

  // Detaches the ActivityAware plug-ins from the activity, then every plug-in from the engine.
  fun removeAll() {
    plugins.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
    plugins.forEach { it.onDetachedFromEngine(binding) }
    plugins.clear()
  }
}
