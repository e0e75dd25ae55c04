// Stand-in for the ad consent SDK's consent information: no server, a status in SharedPreferences.
package com.plugins.consent.models

import android.content.Context

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

enum class DebugGeography { DEBUG_GEOGRAPHY_EEA }

interface ConsentInfoUpdateListener {
  fun b(consentStatus: ConsentStatus)
  fun a(errorDescription: String)
}

class ConsentInformation private constructor(context: Context) {
  private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
  private val testDevices = ArrayList<String>()
  private var debugGeography: DebugGeography? = null
  private var inEea = false

  companion object {
    /**
     * Each call builds a new instance, so test devices and debug geography set on one are lost,
     * unlike the SDK's single shared instance.
     */
    fun f(context: Context) = ConsentInformation(context)
  }

  fun b(testDeviceId: String) {
    testDevices.add(testDeviceId)
  }

  fun s(geography: DebugGeography) {
    debugGeography = geography
  }

  fun i() = inEea

  fun q(status: ConsentStatus) = preferences.edit().putString("status", status.name).apply()

  fun c() = ConsentStatus.valueOf(preferences.getString("status", null) ?: ConsentStatus.UNKNOWN.name)

  fun n(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
    if (publisherIds.any { it.isBlank() }) return listener.a("Invalid publisher id")
    inEea = testDevices.isNotEmpty() && debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA
    listener.b(c())
  }
}
