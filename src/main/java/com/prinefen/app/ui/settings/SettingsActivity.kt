/*
 * Hosts the settings preference fragments in one container under a toolbar with an up button.
 * Nested preference screens open as new fragments on the back stack. onActivityResult only logs OK
 * results for the three public PIN request codes.
 */
package com.prinefen.app.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.prinefen.app.R
import com.prinefen.app.ui.base.ProtectedBaseActivity
import timber.log.Timber

class SettingsActivity : ProtectedBaseActivity(), PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    /**
     * Points at the most recently created fragment. Because it is set only when a fragment is
     * created here, it stays null after the activity is recreated.
     */
    private var mFragment: SettingsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Settings"

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = SettingsFragment()
            mFragment = fragment
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit()
        }
    }

    /**
     * For a screen with key "notifications", the new fragment uses that key as its preference root
     * and as its tag and back stack name, so Back returns to the parent screen. Returning true
     * tells the preference library the screen was handled.
     */
    override fun onPreferenceStartScreen(caller: PreferenceFragmentCompat, pref: PreferenceScreen): Boolean {
        Timber.i("On Prefs Start Screen")
        mFragment = SettingsFragment().let {
            val args = Bundle()
            args.putString(
                PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.key)
            it.arguments = args
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, it, pref.key)
                .addToBackStack(pref.key)
                .commit()
            it
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Unknown request codes return without action, and results other than RESULT_OK are not
        // logged.
        when (requestCode) {
            REQUEST_CODE_DISABLE_PIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.i("Pin Code disabled")
                }
            }
            REQUEST_CODE_ENABLE -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.i("Pin Code Set")
                }
            }
            REQUEST_CODE_CHANGE_PIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.i("Changed Pin")
                }
            }
            else -> return
        }
    }

    companion object {

        private const val ARG_USER = "prinefen-user"

        const val REQUEST_CODE_ENABLE = 11

        const val REQUEST_CODE_CHANGE_PIN = 12

        const val REQUEST_CODE_DISABLE_PIN = 10

        fun newIntent(context: Context): Intent {
            // The intent carries no extras.
            val intent = Intent(context, SettingsActivity::class.java)
            return intent
        }
    }
}
