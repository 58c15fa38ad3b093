/*
 * Hosts a BudgetFragment for a User passed in the launching intent, which newIntent builds. On
 * first creation it reads the user from the intent extra and creates a new fragment. After
 * recreation it restores both from the bundle that onSaveInstanceState writes under the same keys.
 * The fragment is placed in content_frame only when it is not already attached.
 */
package com.prinefen.app.ui.budgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class BudgetActivity : ProtectedRootBaseActivity() {

    private lateinit var mUser: User
    private lateinit var mFragment: BudgetFragment
    /**
     * The lazy lookup defers findViewById until first use, which comes after setContentView.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_budget)

        setSupportActionBar(toolbar)
        supportActionBar?.title = "Budget"

        if (savedInstanceState != null) {
            // The !! throws if the saved bundle holds no user under ARG_USER.
            mUser = savedInstanceState.getParcelable(ARG_USER)!!
            mFragment = supportFragmentManager.getFragment(savedInstanceState, "BudgetFragment") as BudgetFragment
        } else {
            mUser = intent.getParcelableExtra(ARG_USER)!!
            mFragment = BudgetFragment.newInstance(mUser)
        }

        // A restored fragment may already be attached, and this check keeps it from being added a
        // second time under the same tag.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, mFragment, "BudgetFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The fragment is stored only while it is attached.
        if (mFragment.isAdded) {
            supportFragmentManager.putFragment(outState, "BudgetFragment", mFragment)
        }
        outState.putParcelable(ARG_USER, mUser)
    }

    companion object {
        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, BudgetActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }

        const val ARG_USER: String = "prinefen-user"
    }
}
