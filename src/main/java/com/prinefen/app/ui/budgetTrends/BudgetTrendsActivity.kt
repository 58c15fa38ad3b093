/*
 * Hosts a BudgetTrendsFragment for one user and category, with the category title in the toolbar.
 * newIntent packs three extras. onCreate reads them from the saved bundle when there is one, and
 * otherwise from the intent. onSaveInstanceState writes the same keys back, so a recreated
 * activity restores the user, the category and the existing fragment rather than building a new
 * one.
 */
package com.prinefen.app.ui.budgetTrends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class BudgetTrendsActivity : ProtectedBaseActivity() {

    companion object {

        const val ARG_USER = "prinefen-user"
        const val ARG_CATEGORY_ID = "prinefen-category-id"
        const val ARG_CATEGORY_TITLE = "prinefen-category-title"
        /**
         * onCreate reads these extras back under the same ARG_ keys, and the user must travel as a
         * Parcelable.
         */
        fun newIntent(user: User, categoryId: Int, categoryTitle: String, context: Context): Intent {
            return Intent(context, BudgetTrendsActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_CATEGORY_ID, categoryId)
                putExtra(ARG_CATEGORY_TITLE, categoryTitle)
            }
        }
    }

    /**
     * Looked up on first access, so it must not be read before setContentView in onCreate.
     */
    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }
    private lateinit var fragment: BudgetTrendsFragment
    private var categoryId = 0
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The saved bundle takes priority because it holds the fragment reference and the title
        // last shown.
        if (savedInstanceState != null) {

            // The !! throws if the user key is absent, but onSaveInstanceState always writes it.
            user = savedInstanceState.getParcelable(ARG_USER)!!
            categoryId = savedInstanceState.getInt(ARG_CATEGORY_ID)
            supportActionBar?.title = savedInstanceState.getString(ARG_CATEGORY_TITLE)
            fragment = supportFragmentManager.getFragment(savedInstanceState, "BudgetTrendsFragment") as BudgetTrendsFragment
        } else {

            user = intent.getParcelableExtra(ARG_USER)!!
            // A missing category id falls back to 0.
            categoryId = intent.getIntExtra(ARG_CATEGORY_ID, 0)
            supportActionBar?.title = intent.getStringExtra(ARG_CATEGORY_TITLE)
            fragment = BudgetTrendsFragment.newInstance(user, categoryId)
        }

        // A restored fragment is already attached, so only a newly created instance gets added
        // under the tag.
        if (!fragment.isAdded) {

            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment, "BudgetTrendsFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        // putFragment needs a fragment attached to this manager, so a detached one is not saved.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "BudgetTrendsFragment", fragment)
        }

        outState.putParcelable(ARG_USER, user)
        outState.putInt(ARG_CATEGORY_ID, categoryId)
        // The title comes from the action bar, so whatever is currently shown survives recreation.
        outState.putString(ARG_CATEGORY_TITLE, supportActionBar?.title?.toString())
    }
}
