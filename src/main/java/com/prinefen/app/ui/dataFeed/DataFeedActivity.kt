/*
 * Hosts a DataFeedFragment for one User under a toolbar titled "Bank Feeds". On a fresh start the
 * user comes from the intent extra and a new fragment is built. After recreation, both are
 * restored from the saved state, the fragment through the fragment manager under the
 * "DataFeedFragment" key. onSaveInstanceState writes both back so the next onCreate can find them.
 */
package com.prinefen.app.ui.dataFeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class DataFeedActivity : ProtectedRootBaseActivity() {

    companion object {

        const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, DataFeedActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

    private lateinit var user: User

    private val toolbar: Toolbar by lazy {
        findViewById(R.id.toolbar) as Toolbar
    }

    private lateinit var fragment: DataFeedFragment

    /**
     * Nothing in this class sets it to true, so new fragments are always created with false.
     */
    private var startInQueuedState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable<User>(ARG_USER)!!
            fragment =
                supportFragmentManager.getFragment(savedInstanceState, "DataFeedFragment") as DataFeedFragment
        } else {
            // Use the extras passed in
            user = with(intent) {
                // The !! throws if the launching intent did not carry a User under ARG_USER.
                getParcelableExtra<User>(ARG_USER)!!
            }
            fragment = DataFeedFragment.newInstance(user, startInQueuedState)
        }

        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Bank Feeds"

        // A restored fragment is already added, so this keeps it from being added twice.
        if (!fragment.isAdded) {
            val fragmentManager = supportFragmentManager.beginTransaction()
            fragmentManager.add(R.id.content_frame, fragment, "DataFeedFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (fragment.isAdded) {
            // Stored only while added, since the fragment manager can only save a fragment it
            // holds.
            supportFragmentManager.putFragment(outState, "DataFeedFragment", fragment)
        }
        outState.putParcelable(ARG_USER, user)
    }
}
