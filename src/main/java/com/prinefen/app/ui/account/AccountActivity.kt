/*
 * Shows an AccountFragment for a User passed in the launching intent, and restores both the user
 * and the same fragment instance when the activity is recreated. It acts as the fragment's
 * AccountListListener. It turns selecting an account, editing one, or choosing all accounts into
 * launches of the transaction or editing screens, always passing the same user along. The up
 * button lets the fragment reorder accounts before the activity finishes.
 */
package com.prinefen.app.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.accountEditing.AccountEditingActivity
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import com.prinefen.app.ui.transaction.TransactionPagerActivity
import timber.log.Timber

class AccountActivity : ProtectedRootBaseActivity(), AccountContract.AccountListListener {

    private lateinit var fragment: AccountFragment
    private lateinit var user: User
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = "Accounts"
        }

        // On recreation, reuse the fragment the manager restored under the key written in
        // onSaveInstanceState, rather than building a second one.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "AccountFragment") as AccountFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = AccountFragment.newInstance(user)
        }

        Timber.i("User is ${user.id}")

        // A restored fragment is already attached, so adding it again here would put a duplicate
        // into the content frame.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, "AccountFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment only accepts a fragment attached to this manager. The user is saved in every
        // case so onCreate can read it back.
        if (fragment.isAdded) supportFragmentManager.putFragment(outState, "AccountFragment", fragment)
        outState.putParcelable(ARG_USER, user)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // finish is passed as a callback, so it runs only once the fragment has finished any
            // reordering it needs.
            fragment.reorderAccountsIfRequired { finish() }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAccountSelected(item: AccountViewModel) {
        startActivity(TransactionPagerActivity.newIntent(user, item.account, false, this))
    }

    override fun onAccountEditing(item: AccountViewModel) {
        startActivity(AccountEditingActivity.newIntent(user, item.account, this))
    }

    override fun allAccountsSelected(uncategorised: Boolean) {
        // No account is passed; the uncategorised flag is forwarded unchanged.
        startActivity(TransactionPagerActivity.newIntent(user, null, uncategorised, this))
    }

    companion object {
        const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra(ARG_USER, user)
            return intent
        }
    }
}
