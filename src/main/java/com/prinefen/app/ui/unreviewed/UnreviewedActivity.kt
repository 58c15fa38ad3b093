package com.prinefen.app.ui.unreviewed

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
import com.prinefen.app.ui.transaction.TransactionContract
import com.prinefen.app.ui.transaction.TransactionsFragment
import com.prinefen.app.ui.transactionDetail.TxDetailActivity

/**
 * Shows the transactions that still need review in a TransactionsFragment, optionally limited to
 * one account. A transaction is confirmed by swiping it away, or in its detail screen.
 */
class UnreviewedActivity : ProtectedRootBaseActivity(), TransactionContract.TransactionListListener {
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private lateinit var fragment : TransactionsFragment
    private lateinit var user : User
    private var accountViewData : Account? = null

    companion object {
        fun newIntent(context : Context, user : User, account : Account?) : Intent {
            val intent = Intent(context, UnreviewedActivity::class.java)
            intent.putExtra(ARG_USER, user)

            account?.let {
                intent.putExtra(ARG_ACCOUNT, it)
            }

            return intent
        }

        private const val ARG_USER = "prinefen"
        private const val ARG_ACCOUNT = "prinefen-accountViewData"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation, reuse the fragment instance the fragment manager restored.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!

            if (savedInstanceState.containsKey(ARG_ACCOUNT))
                accountViewData = savedInstanceState.getParcelable(ARG_ACCOUNT)

            fragment = supportFragmentManager.getFragment(savedInstanceState, "TransactionsFragment") as TransactionsFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!

            if (intent.hasExtra(ARG_ACCOUNT))
                accountViewData = intent.getParcelableExtra(ARG_ACCOUNT)

            fragment = TransactionsFragment.newInstance(user, accountViewData, TransactionDisplayType.UNREVIEWED)
        }

        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)

        supportActionBar?.title = accountViewData?.title ?: "Unconfirmed"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, "TransactionsFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "TransactionsFragment", fragment)
        }

        outState.putParcelable(ARG_USER, user)

        accountViewData?.let {
            outState.putParcelable(ARG_ACCOUNT, it)
        }
    }

    override fun transactionSelected(transaction: Transaction) {
        startActivity(TxDetailActivity.newIntent(user, transaction, this))
    }
}
