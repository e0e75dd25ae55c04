// Stand-in for the Flutter engine, with no Dart VM.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
  val binaryMessenger = BinaryMessenger()
  val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(binaryMessenger))
}
