/*
 * Connects a Flutter method channel named "consent" to a consent SDK. A requestConsent call stores
 * its Result in the shared result field and starts an SDK request with a ConsentUpdateListener.
 * That listener, or the form listener from showConsentForm, replies later through that field.
 * context is set only when an activity attaches, so consent calls need an attached activity, and
 * showConsentForm casts it to Activity. Status replies use the three strings from statusToString.
 */
package consent.plugin

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import com.plugins.consent.models.ConsentForm
import com.plugins.consent.models.ConsentFormListener
import com.plugins.consent.models.ConsentInfoUpdateListener
import com.plugins.consent.models.ConsentInformation
import com.plugins.consent.models.ConsentStatus
import com.plugins.consent.models.DebugGeography
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.net.URL

class ConsentPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  /**
   * Log tag shared with ConsentUpdateListener, which reads it through the plugin.
   */
  val tag = "requestConsent"
  /**
   * Replaced on every requestConsent call, and the listeners' replies go to whichever request set
   * it last.
   */
  private lateinit var result: MethodChannel.Result

  /**
   * Kept so the form listener's c override can call n on it; null until showConsentForm first
   * runs, and replaced on each run.
   */
  private var consentForm : ConsentForm? = null

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
      // Stores the activity itself, not an application context, which the Activity cast in
      // showConsentForm depends on.
      this.context = binding.activity
  }

  /**
   * context keeps the old activity until a reattach replaces it.
   */
  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
      this.context = binding.activity
  }

  override fun onDetachedFromActivity() {
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Incoming calls on this channel arrive in onMethodCall.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "consent")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "requestConsent") {
      // Missing arguments become empty strings or false; an empty privacyUrl only fails later, in
      // URL(...).
      val publisherId = call.argument<String>("publisherId") ?: ""
      val privacyUrl = call.argument<String>("privacyUrl") ?: ""
      val testDeviceId = call.argument<String>("testDeviceId") ?: ""
      val isForTest = call.argument<Boolean>("isForTest") ?: false

      // Stored before starting because startConsentRequest returns without replying.
      this.result = result
      startConsentRequest(publisherId, privacyUrl, testDeviceId, isForTest)
    } else if (call.method == "getConsentStatus") {
      // Answers right away with this call's own Result, leaving the stored one untouched.
      sendConsentStatus(result)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /*
  получает результат обновления данных о согласии.
  Если пользователь из ЕЭЗ и статус неизвестен, показывает форму согласия.
   */
  private class ConsentUpdateListener(val information: ConsentInformation, val plugin: ConsentPlugin, val url: String) :
    ConsentInfoUpdateListener {

    /**
     * With information.i() true, UNKNOWN opens the form and any other status is replied at once,
     * so NON_PERSONALIZED sends "NON_PERSONALIZED"; otherwise PERSONALIZED is passed to q on the
     * instance from ConsentInformation.f and replied.
     */
    override fun b(consentStatus: ConsentStatus) {
      val isEea = information.i()

      try {
        if (isEea) {
          Log.d(plugin.tag, "is EU, status: " + consentStatus)
          if (consentStatus == ConsentStatus.UNKNOWN) {
              plugin.showConsentForm(url)
          } else {
            plugin.result.success(plugin.statusToString(consentStatus))
          }
        } else {
          Log.d(plugin.tag, "onConsentInfoUpdated: don't need consent")
          val consent = ConsentInformation.f(plugin.context)
          consent.q(ConsentStatus.PERSONALIZED)
          plugin.result.success(plugin.statusToString(ConsentStatus.PERSONALIZED))
        }
      } catch (e: Exception) {
        // Any exception in the branches, including MalformedURLException from showConsentForm,
        // still sends the received status so the Dart call gets an answer.
        plugin.result.success(plugin.statusToString(consentStatus))
      }
    }

    /**
     * Receives a description string, logs it and replies "PERSONALIZED"; exceptions from the reply
     * are swallowed.
     */
    override fun a(errorDescription: String) {
      try {
        Log.d(plugin.tag, "failed $errorDescription" )
        plugin.result.success(plugin.statusToString(ConsentStatus.PERSONALIZED))
      } catch (e: Exception) {
       // errors are ignored
      }
    }
  }

  private fun startConsentRequest(publisherId: String, privacyUrl: String, testDeviceId: String, isForTest: Boolean) {
    Log.d(tag, "requestConsent: start")

    val consentInformation = ConsentInformation.f(context)
    // The single publisherId is wrapped in an array for n.
    val publisherIdArray = arrayOf(publisherId)

    // b and s run only in test mode, before the request starts.
    if (isForTest) {
      consentInformation.b(testDeviceId)
      consentInformation.s(DebugGeography.DEBUG_GEOGRAPHY_EEA)
    }

    consentInformation.n(publisherIdArray, ConsentUpdateListener(consentInformation, this, privacyUrl))
  }

  /**
   * Failures go back as result.error with code "getConsentStatus" and the exception message.
   */
  private fun sendConsentStatus(result: MethodChannel.Result) {
    try {
        Log.d(tag, "getConsentStatus: start")
        val consentInformation = ConsentInformation.f(context)
        val status: ConsentStatus = consentInformation.c()
        val strStatus = statusToString(status)
        Log.d(tag, "getConsentStatus: status ${strStatus}")
        result.success(strStatus)
    } catch (e: Exception) {
        Log.d(tag, "getConsentStatus: ERROR")
        result.error("getConsentStatus", e.message, null)
    }
  }

  /**
   * Only NON_PERSONALIZED and UNKNOWN get their own strings; PERSONALIZED, null and any other
   * value give "PERSONALIZED".
   */
  fun statusToString(status: ConsentStatus?): String {
      var stringStatus = "PERSONALIZED"

      if (status == ConsentStatus.NON_PERSONALIZED) {
        stringStatus = "NON_PERSONALIZED"
      } else if(status == ConsentStatus.UNKNOWN) {
        stringStatus = "UNKNOWN"
      }

      return stringStatus
  }

  // builds the consent form for the privacy URL and starts loading it; the form is shown once loaded
  private fun showConsentForm(url: String) {
    // An empty or malformed privacyUrl throws MalformedURLException here, which the listener's
    // catch answers with the status.
    val privacyUrl = URL(url)
    // The form is stored before m is called, so the listener's c override can reach consentForm.
    consentForm = ConsentForm.Builder(context, privacyUrl).h(object : ConsentFormListener() {
        // d does nothing.
        override fun d() { }

        // A message callback replies "UNKNOWN".
        override fun b(message: String?) { result.success(statusToString(ConsentStatus.UNKNOWN)) }

        // Replies with the status mapped by statusToString; the preference argument is not used.
        override fun a(status: ConsentStatus?, preference: Boolean?) {
            try {
                val consentStatus = statusToString(status)
                Log.d(tag,"onConsentFormClosed: " + consentStatus)
                result.success(consentStatus)
            } catch (e: Exception) {
                Log.d(tag,"onConsentFormClosed: " + e.message)
            }
        }

        override fun c() {
            // n is called only while the activity is not finishing.
            if (!(context as Activity).isFinishing) {
                consentForm?.n()
            }
        }
    }).j().i().g()

    // m runs once per showConsentForm call, on the form just stored.
    consentForm?.m()
  }
}
