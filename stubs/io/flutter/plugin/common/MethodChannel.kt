// Stand-in for Flutter's method channels: the Dart side's calls arrive through BinaryMessenger.send.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Map<String, Any?>? = null) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = arguments?.get(key) as T?
}

class BinaryMessenger {
  private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

  fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
    if (handler == null) handlers.remove(channel) else handlers[channel] = handler
  }

  // Hands the call to the handler set for the channel, or answers not implemented.
  fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
    handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
  }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
  }

  fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)
}
