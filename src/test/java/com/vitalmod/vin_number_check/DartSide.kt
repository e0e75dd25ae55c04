package com.vitalmod.vin_number_check

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Plays the Dart side: a call on the `consent` channel of the started activity's engine.
class Reply : MethodChannel.Result {
  var value: Any? = null
  var notImplemented = false
  var error: String? = null

  override fun success(result: Any?) { value = result }
  override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
  override fun notImplemented() { notImplemented = true }
}

fun MainActivity.call(method: String, arguments: Map<String, Any?>? = null) =
  Reply().also { flutterEngine.binaryMessenger.send("consent", MethodCall(method, arguments), it) }
