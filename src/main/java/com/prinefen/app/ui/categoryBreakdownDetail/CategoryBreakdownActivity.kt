/*
 * Shows a category breakdown by placing a CategoryBreakdownFragment under a toolbar, built from a
 * user, a breakdown period and an optional category. On first launch those three values come from
 * the intent extras that newIntent writes. On recreation they are read back from the saved state
 * bundle instead. The fragment instance is saved through the fragment manager and reused, and is
 * added only when it is not already attached.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class CategoryBreakdownActivity : ProtectedRootBaseActivity() {

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var user: User
    private lateinit var selectedPeriod: BreakdownPeriod
    private var selectedCategory: Category? = null
    private lateinit var fragment: CategoryBreakdownFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call has to come before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Category Breakdown"

        // A non-null bundle means the activity is being recreated, so state comes from the bundle
        // and not from the intent.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            selectedPeriod = savedInstanceState.getSerializable(ARG_SELECTED_PERIOD) as BreakdownPeriod
            selectedCategory = savedInstanceState.getParcelable(ARG_SELECTED_CATEGORY)
            fragment = supportFragmentManager.getFragment(savedInstanceState, "CategoryBreakdownFragment") as CategoryBreakdownFragment
        } else {
            // The !! throws if the intent carries no user, so callers should build the intent with
            // newIntent.
            user = intent.getParcelableExtra(ARG_USER)!!
            selectedPeriod = intent.getSerializableExtra(ARG_SELECTED_PERIOD) as BreakdownPeriod
            selectedCategory = intent.getParcelableExtra(ARG_SELECTED_CATEGORY)
            fragment = CategoryBreakdownFragment.newInstance(user, selectedPeriod, selectedCategory)
        }

        // A restored fragment is already attached by the fragment manager, so adding it again is
        // skipped.
        if (!fragment.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, "CategoryBreakdownFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment needs a fragment that belongs to this manager, hence the isAdded guard.
        if (fragment.isAdded) supportFragmentManager.putFragment(outState, "CategoryBreakdownFragment", fragment)
        outState.putParcelable(ARG_USER, user)
        outState.putSerializable(ARG_SELECTED_PERIOD, selectedPeriod)
        outState.putParcelable(ARG_SELECTED_CATEGORY, selectedCategory)
    }

    companion object {
        const val ARG_USER = "prinefen-user"
        const val ARG_SELECTED_PERIOD = "prinefen-category-breakdown-period"
        const val ARG_SELECTED_CATEGORY = "prinefen-selected-category"

        /**
         * A null selectedCategory is stored as a null extra and read back as null in onCreate.
         */
        fun newIntent(user: User, selectedPeriod: BreakdownPeriod, selectedCategory: Category?, context: Context): Intent {
            return Intent(context, CategoryBreakdownActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_SELECTED_PERIOD, selectedPeriod)
                putExtra(ARG_SELECTED_CATEGORY, selectedCategory)
            }
        }
    }
}
