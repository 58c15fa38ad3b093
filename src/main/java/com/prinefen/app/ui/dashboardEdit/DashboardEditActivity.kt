/*
 * Hosts the dashboard edit screen by placing a DashboardEditFragment for the user from the
 * launching intent. The user and fragment are kept across recreation through the saved-state
 * bundle. Choosing the save menu item tells the fragment to save its widgets, returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.prinefen.app.ui.dashboardEdit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class DashboardEditActivity : ProtectedRootBaseActivity() {
    private lateinit var mFragment: DashboardEditFragment
    private lateinit var user: User

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Edit Dashboard"

        // On recreation the user and fragment come from the bundle written in onSaveInstanceState.
        // The !! throws if ARG_USER is absent.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            mFragment = supportFragmentManager.getFragment(savedInstanceState, "DashboardEditFragment") as DashboardEditFragment
        } else {
            // On a first launch the user must be in the intent, so it should be built with
            // newIntent.
            user = intent.getParcelableExtra(ARG_USER)!!
            mFragment = DashboardEditFragment.newInstance(user)
        }

        // A restored fragment may already be attached. It is added to content_frame only when it
        // is not, so no second copy appears.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, mFragment, "DashboardEditFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only an attached fragment is stored, and onCreate reads it back under the same tag.
        if (mFragment.isAdded) {
            supportFragmentManager.putFragment(outState, "DashboardEditFragment", mFragment)
        }
        outState.putParcelable(ARG_USER, user)
    }

    companion object {
        const val ARG_USER = "prinefen-user"

        /**
         * Puts the user extra that onCreate reads under ARG_USER.
         */
        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, DashboardEditActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> {
                mFragment.saveDashboardWidgets()
                // The result carries no extras, so the caller learns only that a save was chosen.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
