/*
 * Builds the app's settings screen from the main_prefs XML and wires each row to an action.
 * onCreatePreferences looks up every preference by key into a lateinit field, then attaches change
 * or click listeners that call the private launchers and dialogs below. enableSettings keeps the
 * multitasking and change-PIN rows in step with the PIN switch, both on first load and on each
 * toggle. The sign-out row uses the Google client created in onActivityCreated, which runs after
 * onCreatePreferences, so that field is only read on a click. Screenshot and dev key changes go
 * through confirmation dialogs that end or restart the process.
 */
package com.prinefen.app.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.addTextChangedListener
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import com.google.android.gms.common.api.GoogleApiClient
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.api.PrineFenService
import com.prinefen.app.extensions.Theme
import com.prinefen.app.extensions.ThemeSwitcher
import com.prinefen.app.models.Analytics
import com.prinefen.app.models.AnalyticsEvent
import com.prinefen.app.models.GoogleSignIn
import com.prinefen.app.models.PreferenceService
import com.prinefen.app.models.SecurityService
import com.prinefen.app.models.Session
import com.prinefen.app.ui.about.AboutActivity
import com.prinefen.app.ui.chatbot.ChatbotActivity
import com.prinefen.app.ui.pocketTime.PocketTimeActivity
import com.prinefen.app.ui.tellAFriend.TellAFriendActivity
import timber.log.Timber

/**
 * Preference screen whose rows are bound by key in onCreatePreferences; it keeps no state of its
 * own beyond those bindings and the loaded user.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Each lateinit field is assigned only if its key is found in main_prefs, so a missing key
     * makes the first later access throw UninitializedPropertyAccessException.
     */
    private lateinit var devKey: Preference
    private lateinit var isPinEnabled: TwoStatePreference
    private lateinit var isMultitaskingEnabled: TwoStatePreference
    private lateinit var changePIN: Preference
    private lateinit var email: Preference
    private lateinit var about: Preference
    private lateinit var helpLink: Preference
    private lateinit var allowScreenshots: TwoStatePreference
    private lateinit var themeSelection: Preference
    private lateinit var pocketTimeSettings: Preference
    private lateinit var tellAFriend: Preference
    private lateinit var signout: Preference

    /**
     * Loaded once when the fragment is constructed and used only for the category title; the
     * launchers call Session.safeLoadUser() again at click time.
     */
    private val user = Session.safeLoadUser()
    private val preferenceService: PreferenceService = PreferenceService()
    private val analytics: Analytics = Analytics

    /**
     * Assigned in onActivityCreated and read only by the sign-out click listener.
     */
    private lateinit var mGoogleApiClient: GoogleApiClient

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mGoogleApiClient = GoogleSignIn.getClient(requireContext(), requireActivity(), null)

        analytics.log(AnalyticsEvent.DidLoadSettings())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.main_prefs, rootKey)

        // findPreference returns null for an unknown key, in which case let skips the assignment
        // and the field stays uninitialised.
        preferenceManager.findPreference<TwoStatePreference>("pincode_enabled")?.let {
            isPinEnabled = it
        }
        preferenceManager.findPreference<TwoStatePreference>("multitasking_enabled")?.let {
            isMultitaskingEnabled = it
        }
        preferenceManager.findPreference<Preference>("change_pin")?.let {
            changePIN = it
        }
        preferenceManager.findPreference<Preference>("pocket_time")?.let {
            pocketTimeSettings = it
        }
        preferenceManager.findPreference<Preference>("selected_theme")?.let {
            themeSelection = it
        }
        preferenceManager.findPreference<TwoStatePreference>("allow_screenshots")?.let {
            allowScreenshots = it
        }
        preferenceManager.findPreference<Preference>("learn")?.let {
            helpLink = it
        }
        preferenceManager.findPreference<Preference>("tell_a_friend")?.let {
            tellAFriend = it
        }
        preferenceManager.findPreference<Preference>("email")?.let {
            email = it
        }
        preferenceManager.findPreference<Preference>("about")?.let {
            about = it
        }
        preferenceManager.findPreference<Preference>("dev_key")?.let {
            devKey = it
        }
        preferenceManager.findPreference<Preference>("sign_out")?.let {
            signout = it
        }

        // Returning true lets the new value be persisted. Row visibility is updated first, then
        // the lock screen is opened only when enabling, and SecurityService is told the new state
        // in both directions.
        isPinEnabled.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            enableSettings(enabled)
            if (enabled) {
                analytics.log(AnalyticsEvent.PasscodeSet())

                launchPin()
            }
            SecurityService.setupLockForApp(enabled)
            true
        }

        // Change listeners fire only on user changes, so this call matches row visibility to the
        // stored switch state when the screen first opens.
        enableSettings(isPinEnabled.isChecked)

        isMultitaskingEnabled.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            if (enabled) analytics.log(AnalyticsEvent.MultitaskingSet())
            // Called with false as well, so turning multitasking off also reaches SecurityService.
            SecurityService.updateTimeout(enabled)
            true
        }
        changePIN.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            changePin()
            true
        }
        // Forced visible whatever the XML says.
        pocketTimeSettings.isVisible = true
        pocketTimeSettings.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            launchPocketTimeSettings()
            true
        }
        // newValue is the selected entry value as a string; Theme.getFromString maps it before the
        // switcher applies it.
        themeSelection.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val theme = Theme.getFromString(newValue as String)
            ThemeSwitcher.setTheme(theme)
            true
        }
        // Returning true flips the switch immediately; the dialog then either keeps it by exiting
        // or flips it back.
        allowScreenshots.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            displayAllowScreenshotsAlert(newValue as Boolean)
            true
        }
        tellAFriend.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            launchTellAFriend()
            true
        }
        email.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            composeEmail(arrayOf("support@mail.example"), "Android help")
            true
        }
        about.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            launchAbout()
            true
        }
        helpLink.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            launchChatbot()
            true
        }

        // The category title is only rewritten for a non-empty name, so an empty name keeps the
        // XML title.
        val name = user.name
        if (name.isNotEmpty()) {
            preferenceManager.findPreference<Preference>("user_category")?.let {
                it.title = "User - $name"
            }
        }
        // Hidden here, so its click listener only runs if the row is made visible elsewhere.
        devKey.isVisible = false
        devKey.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            displayDevKeyAlert()
            true
        }
        // Logs first, then signs out of Google, then clears the app session with the activity.
        signout.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            analytics.log(AnalyticsEvent.DidSignOut())
            GoogleSignIn.signOut(mGoogleApiClient)
            Session.signOut(requireActivity())
            true
        }
    }

    /**
     * Started from the host activity with request code 11, so the result goes to the activity's
     * onActivityResult rather than this fragment's; the "type" extra is 0 for setting a new PIN.
     */
    private fun launchPin() {
        activity?.let {
            Intent(context, LockSmithActivity::class.java).apply {
                putExtra("type", 0)
                it.startActivityForResult(this, 11)
            }

        }
    }

    /**
     * Same lock screen as launchPin but with type 2 and request code 12, again routed through the
     * host activity.
     */
    private fun changePin() {
        analytics.log(AnalyticsEvent.PasscodeChange())

        activity?.let {
            Intent(context, LockSmithActivity::class.java).apply {
                putExtra("type", 2)
                it.startActivityForResult(this, 12)
            }

        }
    }

    /**
     * Builds a SENDTO intent with the given recipients and subject and starts it only if some app
     * resolves it.
     */
    private fun composeEmail(addresses: Array<String>, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        activity?.let {
            val packageManager = it.packageManager
            // Without a resolving app the click does nothing, instead of startActivity throwing
            // ActivityNotFoundException.
            if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    private fun launchPocketTimeSettings() {
        startActivity(PocketTimeActivity.newIntent(Session.safeLoadUser(), requireContext()))
    }

    private fun launchChatbot() {
        startActivity(ChatbotActivity.newIntent(Session.safeLoadUser(), requireContext()))
    }

    private fun launchTellAFriend() {
        startActivity(TellAFriendActivity.newIntent(requireContext()))
    }

    private fun launchAbout() {
        startActivity(AboutActivity.newIntent(Session.safeLoadUser(), requireContext()))
    }

    /**
     * The local devKey and shouldOverrideAuth copies are changed by the text and switch listeners
     * as the user edits, and nothing is saved unless Apply is tapped.
     */
    private fun displayDevKeyAlert() {
        var devKey = PreferenceService().devKey
        var shouldOverrideAuth: Boolean = PreferenceService().shouldOverrideAuth
        val editText = EditText(requireContext()).also {
            it.setText(devKey)
            it.hint = "Enter a DevKey"
            it.addTextChangedListener { text ->
                devKey = text.toString()
            }
        }

        val switcher = Switch(requireContext()).also {
            it.text = "Override Auth?"
            it.isChecked = shouldOverrideAuth
            it.setOnCheckedChangeListener { _, isChecked ->
                shouldOverrideAuth = isChecked
            }
        }

        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(editText)
        layout.addView(switcher)

        AlertDialog.Builder(requireContext())
                .setMessage("Enter a Dev Key to override authentication.")
                .setView(layout)
                .setPositiveButton("Apply", DialogInterface.OnClickListener { dialogInterface, _ ->
                    if (!(PreferenceService().shouldOverrideAuth != shouldOverrideAuth
                                    || (PreferenceService().devKey != devKey
                                            &&  shouldOverrideAuth))) {
                        // Reached when the override flag is unchanged and either the key is
                        // unchanged or override is off. For example, stored override false with
                        // the dialog still off and a new key typed ends here, so the new key is
                        // dropped.
                        dialogInterface?.dismiss()
                    } else {
                        // Any other Apply, such as stored override true with key "a" and the
                        // dialog at true with key "b", saves both values, rebuilds the auth
                        // client, waits 500 ms and restarts the app through the host activity.
                        PreferenceService().shouldOverrideAuth = shouldOverrideAuth
                        PreferenceService().devKey = devKey
                        PrineFenService.refreshAuthClient()

                        Thread.sleep(500)
                        (activity ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity"))
                                .let { PrineFenApp.restartApp(it) }
                    }
                })
                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                })
                .create().apply {
                    show()
                }
    }

    /**
     * The switch already shows newValue when this opens, because the change listener returned
     * true.
     */
    private fun displayAllowScreenshotsAlert(newValue: Boolean) {
        AlertDialog.Builder(requireContext())
                .setMessage("PrineFen needs to restart to enable or disable screenshots. Tap restart for this setting to take effect.")
                .setPositiveButton("Restart", DialogInterface.OnClickListener { _, _ ->
                    preferenceService.allowScreenshots = newValue
                    // Restart stores the choice through PreferenceService, removes the task and
                    // ends the process, so the setting takes effect on the next launch.
                    activity?.finishAndRemoveTask()
                    System.exit(0)
                })
                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, _ ->
                    allowScreenshots.isChecked = !newValue
                    dialogInterface?.dismiss()
                })
                .setOnCancelListener { allowScreenshots.isChecked = !newValue }
                .create().apply {
                    show()
                }
    }

    /**
     * The parameter shadows the isPinEnabled field. The multitasking and change-PIN rows are shown
     * only while the PIN is on, so neither can be reached with the lock off.
     */
    private fun enableSettings(isPinEnabled: Boolean) {
        Timber.i("Enabled settings: $isPinEnabled")
        if (isPinEnabled) {
            Timber.i("Pin Enabled")
            isMultitaskingEnabled.isVisible = true
            changePIN.isVisible = true
        } else {
            Timber.i("Pin disabled")
            isMultitaskingEnabled.isVisible = false
            changePIN.isVisible = false
        }
    }
}
