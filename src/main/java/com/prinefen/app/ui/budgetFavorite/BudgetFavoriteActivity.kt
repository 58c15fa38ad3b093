/*
 * Hosts a single BudgetFavoriteFragment for one user under a toolbar with an up button. On first
 * launch the user arrives as a parcelable intent extra. After recreation the user and the fragment
 * reference are read back from the saved bundle, and onSaveInstanceState writes both so that the
 * next onCreate can find them.
 */
package com.prinefen.app.ui.budgetFavorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class BudgetFavoriteActivity : ProtectedBaseActivity() {

    private lateinit var user: User

    private lateinit var fragment: BudgetFavoriteFragment

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    companion object {
        /**
         * The same key serves both the intent extra and the saved-state entry for the user.
         */
        const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, BudgetFavoriteActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Favorite Budgets")

        // On recreation the fragment manager restores the fragment itself, so the stored reference
        // is fetched rather than a new instance built.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(
                savedInstanceState,
                "BudgetFavoriteFragment"
            ) as BudgetFavoriteFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = BudgetFavoriteFragment.newInstance(user)
        }

        // Keeps a second copy from being added when the restored fragment is already attached.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.content_frame,
                    fragment,
                    "BudgetFavoriteFragment"
                )
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (fragment.isAdded) {
            supportFragmentManager.putFragment(
                outState,
                "BudgetFavoriteFragment",
                fragment
            )
        }

        outState.putParcelable(ARG_USER, user)
    }

}
