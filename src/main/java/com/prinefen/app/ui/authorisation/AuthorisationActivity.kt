/*
 * Acts as the launch screen that decides where the user goes next. It creates an
 * AuthorisationPresenter bound to itself, then asks it to check for a session once the layout is
 * set. The presenter answers through the AuthorisationView callbacks. Those callbacks lead to
 * onboarding, to the main screen with any reminder from the launch intent, or to a dialog that
 * disables the dev key override and restarts the app.
 */
package com.prinefen.app.ui.authorisation

import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.transition.Fade

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.api.PrineFenService
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.PreferenceService
import com.prinefen.app.models.push_notifications.Reminder
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import com.prinefen.app.ui.mainActivity.MainActivity

class AuthorisationActivity : AppCompatActivity(), AuthorisationView {

	/**
	 * The presenter keeps this activity as its view, so every result comes back through the
	 * callbacks below.
	 */
	val presenter = AuthorisationPresenter(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Android requires requestFeature to run before setContentView; calling it afterwards
		// throws.
		window.requestFeature( android.view.Window.FEATURE_CONTENT_TRANSITIONS);

		window.enterTransition = Fade()
		window.exitTransition = Explode()

		setContentView(R.layout.activity_authorisation)
		// The check runs asynchronously, and exactly one of the view callbacks reports its
		// outcome.
		presenter.checkForSession()
	}

	override fun failedAuthorisation() {
		navigate(OnboardingActivity.newIntent(this))
	}

	override fun successfullyLoaded(user: User) {
		// Passes the Reminder built from the launch intent extras, or null when there is none.
		navigate(MainActivity.newIntent(user, checkForDeepLinkReminder(), this))
	}

	override fun showFailedDevKeyOverrideDialog() {

		val alertDialog = with(AlertDialog.Builder(this)) {
			setMessage("Invalid DevKey, disabling auth override")
			// Clears the override flag first, so that the rebuilt auth client and the restarted
			// app no longer use the dev key.
			setPositiveButton("OK") { _, _ ->
				val prefs = PreferenceService()
				prefs.shouldOverrideAuth = false
				PrineFenService.refreshAuthClient()
				
				Thread.sleep(500)
				PrineFenApp.restartApp(this@AuthorisationActivity)
			}
			create()
		}
		alertDialog.show()

	}

	/**
	 * Uses fade animations instead of the default transition and finishes this activity after
	 * starting the next one.
	 */
	private fun navigate(intent: Intent) {
		startActivity(intent)
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
		ActivityCompat.finishAfterTransition(this)
	}

	/**
	 * For example, extras reminder="true" and reminder_type="x" give Reminder(null, null, true,
	 * "x"). Any reminder value other than exactly "true" gives false. Without reminder_type the
	 * result is null, whatever the reminder value is.
	 */
	private fun checkForDeepLinkReminder(): Reminder? {
		val rawReminderValue = this.intent?.extras?.getString("reminder")
		val isReminderDeepLink = rawReminderValue == "true"

		val reminderType = this.intent?.extras?.getString("reminder_type")
		reminderType?.let {
			return Reminder(null, null, isReminderDeepLink, it)
		}
		return null
	}

}
