/*
 * Hosts a CategorySelectorFragment for picking a category and hands the choice back to the caller
 * as an activity result. Callers build the launch intent with newIntent, which stores the User
 * under ARG_USER. onCreate reads the user back from that intent on first launch, or from saved
 * state after recreation. onSaveInstanceState keeps both the user and the fragment. The fragment
 * calls categorySelected, which returns RESULT_OK with the Category under ARG_CATEGORY, or cancel,
 * which finishes with no result.
 */
package com.prinefen.app.ui.categorySelector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class CategorySelectorActivity : ProtectedBaseActivity(), CategorySelectorFragment.CategorySelectorListener {

    private val toolbar : Toolbar by lazy {findViewById<Toolbar>(R.id.toolbar)}
    private lateinit var mFragment : CategorySelectorFragment
    private lateinit var mUser : User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(this.toolbar)
        supportActionBar?.setTitle("Category Selector")

        if (savedInstanceState != null) {
            // A bundle without the user throws here, since the value is force-unwrapped.
            mUser = savedInstanceState.getParcelable(ARG_USER)!!
            mFragment = supportFragmentManager.getFragment(savedInstanceState, "CategorySelectorFragment") as CategorySelectorFragment
        } else {
            // Launching without the ARG_USER extra, for example without going through newIntent,
            // throws at this line.
            mUser = intent.getParcelableExtra(ARG_USER)!!
            mFragment = CategorySelectorFragment.newInstance(mUser)
        }

        // A restored fragment is already attached by the fragment manager, so this check stops a
        // second copy going into content_frame.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, mFragment, "CategorySelectorFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment only accepts a fragment that is attached to this manager, which is why the
        // save is guarded.
        if(mFragment.isAdded) {
            supportFragmentManager.putFragment(outState, "CategorySelectorFragment", mFragment)
        }
        outState.putParcelable(ARG_USER, mUser)
    }

    override fun categorySelected(category: Category) {
        val intent = Intent()
        // The cast picks the Parcelable overload of putExtra, and it throws if Category is not
        // Parcelable.
        intent.putExtra(ARG_CATEGORY, category as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun cancel() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        finish()
    }

    companion object {
        private const val ARG_USER = "prinefen-user"
        const val ARG_CATEGORY = "prinefen-category-selected"

        fun newIntent(user: User, context: Context) : Intent {
            val intent = Intent(context, CategorySelectorActivity::class.java)
            intent.putExtra(ARG_USER, user as Parcelable)
            return intent
        }
    }
}
