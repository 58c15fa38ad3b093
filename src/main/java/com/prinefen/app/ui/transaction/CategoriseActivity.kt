/*
 * Hosts a TransactionsFragment that lists transactions of one display type, optionally limited to
 * a single account, and opens the detail screen when a row is picked. onCreate reads the user and
 * optional account from the saved-state bundle when the activity is recreated, or from the
 * launching intent otherwise. On recreation it reuses the fragment the fragment manager restored;
 * otherwise it builds a new one. onSaveInstanceState writes the same keys back, so the next
 * recreation takes the restore branch. The fragment reports picks back through
 * transactionSelected.
 */
package com.prinefen.app.ui.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.transactionDetail.TxDetailActivity

open class CategoriseActivity : ProtectedRootBaseActivity(), TransactionContract.TransactionListListener {
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var fragment : TransactionsFragment
    private lateinit var user : User
    private var accountViewData : Account? = null

    /** The transactions shown, and the title used when no account is given; UnreviewedActivity changes both. */
    protected open val displayType get() = TransactionDisplayType.UNCATEGORISED
    protected open val defaultTitle get() = "Uncategorized"

    companion object {
        /**
         * The account is optional; when it is null no extra is written, so onCreate's hasExtra
         * check leaves accountViewData null and the title falls back to defaultTitle.
         */
        fun newIntent(context : Context, user : User, account : Account?) : Intent {
            val intent = Intent(context, CategoriseActivity::class.java)
            intent.putExtra(ARG_USER, user)

            account?.let {
                intent.putExtra(ARG_ACCOUNT, it)
            }

            return intent
        }

        /**
         * These keys serve both the intent extras and the saved-state bundle, so onCreate reads
         * either source in the same way.
         */
        private const val ARG_USER = "prinefen";
        private const val ARG_ACCOUNT = "prinefen-accountViewData";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the activity is being recreated, so the values come from
        // onSaveInstanceState rather than the intent; ARG_USER is always written there, which the
        // !! relies on.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!

            if (savedInstanceState.containsKey(ARG_ACCOUNT))
                accountViewData = savedInstanceState.getParcelable(ARG_ACCOUNT)

            // Reuses the fragment instance restored by the fragment manager, under the same tag
            // used by add and putFragment, instead of building a second copy.
            fragment = supportFragmentManager.getFragment(savedInstanceState, "TransactionsFragment") as TransactionsFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!

            if (intent.hasExtra(ARG_ACCOUNT))
                accountViewData = intent.getParcelableExtra(ARG_ACCOUNT)

            // The new fragment receives the user, the optional account and this class's
            // displayType.
            fragment = TransactionsFragment.newInstance(user, accountViewData, displayType)
        }

        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)

        // An account titled "Savings" gives the title "Savings"; with no account the title is
        // defaultTitle.
        supportActionBar?.title = accountViewData?.title ?: defaultTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the restored fragment is already attached, and adding it again would
        // throw an IllegalStateException, so it is added only on first creation.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, "TransactionsFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The fragment reference is saved only while attached; this is what getFragment reads back
        // in onCreate.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "TransactionsFragment", fragment)
        }

        outState.putParcelable(ARG_USER, user)

        accountViewData?.let {
            outState.putParcelable(ARG_ACCOUNT, it)
        }
    }

    /**
     * Called by the fragment through TransactionListListener; the activity supplies its own user
     * alongside the chosen transaction.
     */
    override fun transactionSelected(transaction: Transaction) {
        startActivity(TxDetailActivity.newIntent(user, transaction, this))
    }
}
