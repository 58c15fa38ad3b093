/*
 * Hosts the trend settings fragment for a User passed in the launching intent, and closes with
 * RESULT_OK once the fragment reports a save. Callers build the intent with newIntent; after
 * recreation the user and the fragment come back from the saved Bundle instead.
 */
package com.prinefen.app.ui.budgetTrendsSettings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class BudgetTrendsSettingsActivity: ProtectedBaseActivity(), BudgetTrendsSettings.Listener {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var user: User
    private lateinit var fragment: BudgetTrendsSettingsFragment

    companion object {

        const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, BudgetTrendsSettingsActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = "Trend Filters"
        }

        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // by tag in the saved state rather than created again; both lookups depend on what
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable<User>(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "BudgetTrendsSettingsFragment") as BudgetTrendsSettingsFragment
        } else {
            user = intent.getParcelableExtra<User>(ARG_USER)!!
            fragment = BudgetTrendsSettingsFragment.newInstance(user)
        }

        // A restored fragment is already attached, so only a fresh instance is added, which keeps
        // a second copy out of content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment, "BudgetTrendsSettingsFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a fragment that is currently added can go into the Bundle, because the fragment
        // manager rejects one that is not attached.
        if (fragment.isAdded) { supportFragmentManager.putFragment(outState, "BudgetTrendsSettingsFragment", fragment) }
        outState.putParcelable(ARG_USER, user)
    }

    /**
     * The result Intent carries no extras, so callers learn only that the result is RESULT_OK.
     */
    override fun saved() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
