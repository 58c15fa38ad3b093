/*
 * Opens Settings from the dashboard menu and drives preferences to the screen or effect each leads
 * to: mail, sign-out, screenshots, theme, the PIN lock, tell-a-friend, about, the chatbot and
 * pocket time. openSettings fills the three lateinit fields, so every test calls it first. pref
 * finds a preference on the fragment by key, and next follows the activity that was just started.
 * The PIN test needs the lock to appear after a pause of more than one second, so it drives its
 * own settings activity through a Robolectric controller. The pocket-time test registers a Play
 * services package and answers the token request itself through the messenger carried by that
 * request.
 */
package com.prinefen.app.jobs.settings

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.chatbot.ChatbotActivity
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import com.prinefen.app.ui.netWorth.NetWorthActivity
import com.prinefen.app.ui.settings.LockSmithActivity
import com.prinefen.app.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Reading any of these before openSettings throws, because they are lateinit.
     */
    private lateinit var main: Activity
    private lateinit var settings: AppCompatActivity
    private lateinit var fragment: SettingsFragment

    /** Signs in, then opens Settings from the dashboard's menu. */
    private fun openSettings() {
        main = AppHost.signedIn()
        shadowOf(main).clickMenuItem(R.id.main_settings)
        settings = AppHost.next(main) as AppCompatActivity
        // single asserts that Settings hosts exactly one SettingsFragment.
        fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    /**
     * A missing key fails at !!. The cast to T is not checked here, so a wrong type fails only
     * where the result is used.
     */
    private fun <T : Preference> pref(key: String): T = fragment.findPreference<T>(key)!!

    /**
     * Settings is the default starting point, and the PIN test passes other activities.
     */
    private fun next(from: Activity = settings) = AppHost.next(from)

    /**
     * The whole PIN is set in one go. idleUntil with a condition that already holds just lets
     * pending work run before the caller checks the screen.
     */
    private fun typePin(lock: Activity, pin: String) {
        lock.findViewById<EditText>(R.id.pin_code_entry).setText(pin)
        AppHost.idleUntil { true }
    }

    @Test
    fun preferencesDoWhatTheSettingsScreenSays() {
        openSettings()

        // Email support goes to a mail app, when there is one.
        val mailApp = android.content.ComponentName("mail.app", "mail.app.Compose")
        // Registering an activity that accepts SENDTO with a mailto scheme in the default category
        // makes the email intent resolvable, so the preference has an app to start.
        shadowOf(settings.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(settings.packageManager).addIntentFilterForActivity(mailApp,
            android.content.IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        pref<Preference>("email").performClick()
        val mail = shadowOf(settings).nextStartedActivity
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // The user section's title includes the signed-in user's name from the store.
        assertEquals("User - ${AppHost.store.user.name}", pref<Preference>("user_category").title)
        assertFalse(pref<Preference>("dev_key").isVisible)

        // Multitasking and Change PIN only show with the PIN on.
        assertFalse(pref<Preference>("multitasking_enabled").isVisible || pref<Preference>("change_pin").isVisible)

        // Allowing screenshots asks for a restart; Cancel turns the switch back.
        val screenshots = pref<TwoStatePreference>("allow_screenshots")
        // The click opens a restart dialog. Its negative button is Cancel, and the switch must end
        // unchecked, so the test waits for that.
        screenshots.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.idleUntil { !screenshots.isChecked }

        pref<Preference>("sign_out").performClick()
        assertTrue(next() is OnboardingActivity)
        // After sign-out no token is stored, so loading one must fail.
        assertTrue(runCatching { Session.safeLoadToken() }.isFailure)

        // The theme applies at once (last, as it recreates the screens).
        val theme = pref<ListPreference>("selected_theme")
        // callChangeListener runs the preference's listener without saving the value, and true
        // means the listener accepted it. Dark maps to MODE_NIGHT_YES and Light to MODE_NIGHT_NO.
        assertTrue(theme.callChangeListener("Dark"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        theme.callChangeListener("Light")
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun pinIsSetAskedAfterTheTimeoutCheckedChangedAndForgotten() {
        openSettings()
        pref<TwoStatePreference>("pincode_enabled").performClick()
        val set = next()
        assertTrue(set is LockSmithActivity)
        // The same PIN typed twice sets it. The second entry finishes the screen, and change_pin
        // becomes visible.
        typePin(set, "1234")
        typePin(set, "1234")
        assertTrue(set.isFinishing)
        assertTrue(pref<Preference>("change_pin").isVisible)

        // Away from the app for longer than the timeout (one second without multitasking).
        val controller = org.robolectric.Robolectric.buildActivity(settings.javaClass, settings.intent)
        controller.setup().pause()
        // 1.2 s of real time is longer than the one-second timeout, so the resume must show the
        // lock.
        Thread.sleep(1200)
        controller.resume()
        val unlock = next(controller.get())
        assertTrue(unlock is LockSmithActivity)
        // A wrong PIN keeps the lock open and shows text starting with Wrong PIN, and the right
        // one finishes it.
        typePin(unlock, "0000")
        assertFalse(unlock.isFinishing)
        assertTrue(unlock.findViewById<TextView>(R.id.pin_code_step_text).text.startsWith("Wrong PIN"))
        typePin(unlock, "1234")
        assertTrue(unlock.isFinishing)

        pref<Preference>("change_pin").performClick()
        val change = next()
        // Changing the PIN takes the current one, then the new one twice.
        typePin(change, "1234")
        typePin(change, "5678")
        typePin(change, "5678")
        assertTrue(change.isFinishing)

        // A forgotten PIN signs the user out.
        controller.pause()
        Thread.sleep(1200)
        controller.resume()
        val forgot = next(controller.get())
        // The old PIN no longer unlocks, which shows that the change to 5678 took effect.
        typePin(forgot, "1234")
        assertFalse(forgot.isFinishing)
        forgot.findViewById<TextView>(R.id.pin_code_forgot_text).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming forgot-PIN leads to onboarding, the same screen that sign-out leads to.
        assertTrue(next(forgot) is OnboardingActivity)
    }

    @Test
    fun tellAFriendRequestsAccessAndSharesTheCode() {
        openSettings()
        pref<Preference>("tell_a_friend").performClick()
        val tell = next()
        AppHost.idleUntil { tell.findViewById<TextView>(R.id.titleTextView).text.isNotEmpty() }
        // The request control is a LoadingButton, so the click goes to its inner button.
        tell.findViewById<com.prinefen.app.views.custom_components.LoadingButton>(R.id.requestAccessButton).button.performClick()
        AppHost.idleUntil { AppHost.store.user.tell_a_friend_access == "requested" }

        // Once the server grants access, the screen shows the code and shares it.
        AppHost.store.user.tell_a_friend_access = "granted"
        AppHost.store.user.tell_a_friend_code = "SAM-7"
        pref<Preference>("tell_a_friend").performClick()
        val granted = next()
        AppHost.idleUntil { granted.findViewById<TextView>(R.id.codeTextView).text.contains("SAM-7") }
        granted.findViewById<android.view.View>(R.id.grantedViewLayout).performClick()
        val chooser = shadowOf(granted).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share goes through a chooser, so the SEND intent with the code is read from its
        // EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("SAM-7"))
    }

    @Test
    fun aboutShowsTheVersionAndTheAcknowledgements() {
        openSettings()
        pref<Preference>("about").performClick()
        val about = next()
        // The version text fills in after the screen opens, so the test waits for it.
        AppHost.idleUntil { about.findViewById<TextView>(R.id.versionStringTextView).text.contains("3.5.4 (199)") }
        about.findViewById<TextView>(R.id.acknowledgementsButton).performClick()
        // The acknowledgements button opens the open-source licences list.
        assertTrue(next(about) is OssLicensesMenuActivity)
    }

    @Test
    fun learnOpensTheChatbotWhichTellsTheNetWorth() {
        openSettings()
        pref<Preference>("learn").performClick()
        val chatbot = next()
        assertTrue(chatbot is ChatbotActivity)
        val feed = chatbot.findViewById<RecyclerView>(R.id.chatFeed)
        val options = chatbot.findViewById<RecyclerView>(R.id.optionsFeed)
        fun texts(list: RecyclerView): List<String> {
            // Measuring and laying out at 1080 by 5000 makes the list create child views for its
            // items. Children without a textView are skipped.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.textView)?.text?.toString() }
        }
        AppHost.idleUntil {
            // Each round moves the main looper on by a second, letting the chatbot's timed
            // messages post until options appear.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            options.adapter!!.itemCount > 0
        }
        assertTrue(texts(feed).any { it.contains(AppHost.store.user.name) })
        // A 200-pixel-high layout is enough for the first option to get a child view that can be
        // clicked.
        options.measure(0, 0); options.layout(0, 0, 1080, 200)
        options.getChildAt(0).performClick()
        AppHost.idleUntil {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            texts(feed).any { it.startsWith("Your net worth is") }
        }

        (chatbot as com.prinefen.app.ui.chatbot.Chatbot.Listener)
            .navigate(Route(chatbot, Destination.NetWorth(Session.safeLoadUser())))
        assertEquals(NetWorthActivity::class.java.name, shadowOf(chatbot).nextStartedActivity.component!!.className)
    }

    @Test
    fun pocketTimeRegistersTheDeviceWithTheTokenFromPlayServicesAndDeregistersIt() {
        // Play services is installed, may send to the app, and answers token requests.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.google.android.gms"; versionCode = 11_000_000
            requestedPermissions = arrayOf("com.google.android.c2dm.permission.SEND")
        })
        openSettings()
        pref<Preference>("pocket_time").performClick()
        val pocketTime = next()
        val switch = pocketTime.findViewById<android.widget.Switch>(R.id.activeSwitch)
        AppHost.idleUntil { switch.visibility == android.view.View.VISIBLE }
        switch.performClick()

        var request: Intent? = null
        AppHost.idleUntil {
            // The registration request is the last broadcast addressed to the gms package.
            request = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.lastOrNull { it.`package` == "com.google.android.gms" }
            request != null
        }
        val reply = Intent("com.google.android.c2dm.intent.REGISTRATION")
            .putExtra("registration_id", request!!.getStringExtra("kid") + "device-token-7")
        // The reply goes back through the Messenger that the request carried, as a message whose
        // obj is the registration intent.
        request!!.getParcelableExtra<android.os.Messenger>("google.messenger")!!.send(android.os.Message.obtain().apply { obj = reply })
        AppHost.idleUntil { AppHost.store.devices.any { it.token == "device-token-7" } && switch.isChecked }

        // Turning the switch off must remove the device from the store and leave the switch
        // unchecked.
        switch.performClick()
        AppHost.idleUntil { AppHost.store.devices.none { it.token == "device-token-7" } && !switch.isChecked }
    }
}
