/*
 * Hosts one LegacyBankFeedFragment in a basic container layout under a toolbar titled "Bank
 * Feeds". On first creation the user and the queued-state flag come from the Intent built by
 * newIntent, and a new fragment is made from them. After recreation they come from the saved
 * bundle, and the existing fragment is taken back from the fragment manager. onSaveInstanceState
 * writes the same keys so both paths read matching values.
 */
package com.prinefen.app.ui.legacyBankFeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class LegacyBankFeedActivity: ProtectedRootBaseActivity() {

    private lateinit var fragment: LegacyBankFeedFragment

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var user: User

    private var startInQueuedState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {

            user = savedInstanceState.getParcelable(ARG_USER)!!

            startInQueuedState = savedInstanceState.getBoolean(ARG_START_IN_QUEUED_STATE)

            // Restored under the same tag that onSaveInstanceState passes to putFragment.
            fragment = supportFragmentManager.getFragment(savedInstanceState, "LegacyBankFeedFragment") as LegacyBankFeedFragment
        }

        else {
            user = intent.getParcelableExtra(ARG_USER)!!

            startInQueuedState = intent.getBooleanExtra(ARG_START_IN_QUEUED_STATE, false)

            fragment = LegacyBankFeedFragment.newInstance(user, startInQueuedState)
        }

        setContentView(R.layout.activity_basic_container)

        // Style the Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Bank Feeds"

        // A restored fragment is already attached, so only a new instance is added, which avoids a
        // second copy.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, "LegacyBankFeedFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment only accepts a fragment attached to this manager, hence the check.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "LegacyBankFeedFragment", fragment)
        }

        outState.putParcelable(ARG_USER, user)
        outState.putBoolean(ARG_START_IN_QUEUED_STATE, startInQueuedState)
    }

    companion object {

        const val ARG_USER = "prinefen-user"

        const val ARG_START_IN_QUEUED_STATE = "prinefen-start-in-queued-state"

        /**
         * Launch the LegacyBankFeedActivity
         *
         * @param user The current user of the application
         * @param context The context in which we are launching from this Intent
         */
        fun newIntent(user: User, startInQueuedState: Boolean, context: Context): Intent {
            // Carries the two extras that onCreate reads on first creation.
            return Intent(context, LegacyBankFeedActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_START_IN_QUEUED_STATE, startInQueuedState)
            }
        }
    }
}
