/*
 * Hosts a SearchFragment for a user, an optional account and a transaction display filter. These
 * values come from the launch intent on first creation and from the saved state after recreation.
 * Both bundles use the same keys, so onSaveInstanceState must write everything that onCreate reads
 * back. The activity registers itself as the fragment's listener, and closes the screen when the
 * fragment calls popBack.
 */
package com.prinefen.app.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.prinefen.app.R
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class SearchActivity : ProtectedRootBaseActivity(), SearchActivityListener {

    companion object {
        private const val ARG_USER = "prinefen"
        private const val ARG_ACCOUNT = "prinefen-accountViewData"
        private const val ARG_TRANSACTION_DISPLAY_TYPE = "prinefen-transaction-display-type"

        fun newIntent(context: Context,
                      user: User,
                      account: Account?,
                      displayFilter: TransactionDisplayType = TransactionDisplayType.ALL): Intent {

            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(ARG_USER, user)
            // The account extra is left out when there is none, and onCreate checks hasExtra
            // before reading it, so the account stays null.
            if (account != null) intent.putExtra(ARG_ACCOUNT, account)
            // If the caller gives no filter, the default ALL is stored, so onCreate's cast always
            // finds a value for intents built here.
            intent.putExtra(ARG_TRANSACTION_DISPLAY_TYPE, displayFilter)
            return intent
        }
    }

    private lateinit var user: User
    private var accountViewData: Account? = null
    private lateinit var displayFilter: TransactionDisplayType

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var fragment: SearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            if (savedInstanceState.containsKey(ARG_ACCOUNT)) {
                accountViewData = savedInstanceState.getParcelable(ARG_ACCOUNT)
            }
            displayFilter = savedInstanceState.getSerializable(ARG_TRANSACTION_DISPLAY_TYPE) as TransactionDisplayType
            // Restores the fragment instance that was saved under the same tag by
            // onSaveInstanceState, instead of building a new one.
            fragment = supportFragmentManager.getFragment(savedInstanceState, "SearchFragment") as SearchFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            if (intent.hasExtra(ARG_ACCOUNT)) {
                accountViewData = intent.getParcelableExtra(ARG_ACCOUNT)
            }
            displayFilter = intent.getSerializableExtra(ARG_TRANSACTION_DISPLAY_TYPE) as TransactionDisplayType
            fragment = SearchFragment.newInstance(user, accountViewData, displayFilter)
        }
        // Set on both paths, so a restored fragment also reports back to this activity.
        fragment.listener = this

        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A restored fragment is already attached, so only a newly built one is added to the
        // container.
        if (!fragment.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, "SearchFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only an attached fragment is saved; the restore path in onCreate casts the result of
        // getFragment and expects the fragment to be there.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "SearchFragment", fragment)
        }
        outState.putParcelable(ARG_USER, user)
        // Written only when an account exists, which matches the containsKey check used on
        // restore.
        accountViewData?.let {
            outState.putParcelable(ARG_ACCOUNT, it)
        }
        outState.putSerializable(ARG_TRANSACTION_DISPLAY_TYPE, displayFilter)
    }

    // Implementation of SearchActivityListener

    override fun popBack() {
        // Closing the activity ends the search screen along with its hosted fragment.
        finish()
    }
}
