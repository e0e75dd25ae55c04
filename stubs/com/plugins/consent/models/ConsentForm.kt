// Stand-in for the ad consent SDK's consent form: a dialog; a pick stores that status.
package com.plugins.consent.models

import android.app.AlertDialog
import android.content.Context
import java.net.URL

abstract class ConsentFormListener {
  abstract fun c()
  abstract fun d()
  abstract fun b(message: String?)
  abstract fun a(status: ConsentStatus?, preference: Boolean?)
}

class ConsentForm private constructor(private val builder: Builder) {
  class Builder(val context: Context, val url: URL) {
    var listener: ConsentFormListener? = null
    var personalized = false
    var nonPersonalized = false

    fun h(listener: ConsentFormListener) = apply { this.listener = listener }
    fun j() = apply { personalized = true }
    fun i() = apply { nonPersonalized = true }
    fun g() = ConsentForm(this)
  }

  // Loads the form: there is nothing to fetch, so it is loaded at once.
  fun m() = builder.listener?.c()

  fun n() {
    val dialog = AlertDialog.Builder(builder.context).setMessage(builder.url.toString())
    if (builder.personalized) dialog.setPositiveButton("Personalized ads") { _, _ -> pick(ConsentStatus.PERSONALIZED) }
    if (builder.nonPersonalized) dialog.setNegativeButton("Non-personalized ads") { _, _ -> pick(ConsentStatus.NON_PERSONALIZED) }
    dialog.show()
    builder.listener?.d()
  }

  private fun pick(status: ConsentStatus) {
    ConsentInformation.f(builder.context).q(status)
    builder.listener?.a(status, false)
  }
}
