/*
 * Hosts the budget detail screen. It installs the toolbar as the action bar with an up button and
 * a default title, then reads the user and category id from either the saved state or the
 * launching intent. A single BudgetDetailFragment is attached under a fixed tag. On recreation
 * that fragment instance is restored from the bundle instead of being built again, and it is added
 * only if it is not already attached. Callers use newIntent to pack the extras that onCreate
 * expects.
 */
package com.prinefen.app.ui.budgetDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class BudgetDetailActivity : ProtectedRootBaseActivity() {
    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_CATEGORY_ID = "prinefen-category-id"

        /**
         * Stores the user as a parcelable and the category id as an int, under the same keys
         * onCreate reads back.
         */
        fun newIntent(user: User, categoryId: Int, context: Context): Intent {
            return Intent(context, BudgetDetailActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_CATEGORY_ID, categoryId)
            }
        }
    }

    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private lateinit var mFragment: BudgetDetailFragment
    private lateinit var mUser: User
    private var categoryId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_budget)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Budget Detail"

        if (savedInstanceState != null) {
            // Reads the user that onSaveInstanceState stored; the !! throws if it is absent.
            mUser = savedInstanceState.getParcelable(ARG_USER)!!

            categoryId = savedInstanceState.getInt(ARG_CATEGORY_ID)

            mFragment = supportFragmentManager.getFragment(savedInstanceState, "BudgetDetailFragment") as BudgetDetailFragment
        } else {
            mUser = intent.getParcelableExtra(ARG_USER)!!

            // Falls back to 0 when the extra is absent.
            categoryId = intent.getIntExtra(ARG_CATEGORY_ID, 0)

            mFragment = BudgetDetailFragment.newInstance(mUser, categoryId)
        }

        // After a restore the fragment manager has normally re-attached the fragment already, so
        // this check keeps it from being added twice.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, mFragment, "BudgetDetailFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment only accepts a fragment that is currently in the manager, hence the isAdded
        // guard.
        if (mFragment.isAdded) {
            supportFragmentManager.putFragment(outState, "BudgetDetailFragment", mFragment)
        }

        outState.putParcelable(ARG_USER, mUser)
    }

    /**
     * Replaces the default title set in onCreate; the !! throws if no action bar has been set.
     */
    fun setActionBarTitle(title: String) {
        supportActionBar!!.title = title
    }
}
