/*
 * Hosts the transaction list as three swipeable tabs, each a TransactionsFragment for the same
 * user and optional account. The user, account and selected tab come from the Intent built by
 * newIntent, or from saved state on recreation. They must be set before setupViewPager creates the
 * fragments. Toolbar search opens SearchActivity with the visible tab's display type, and selected
 * transactions open the detail screen. Cash accounts get a button for adding manual transactions.
 */
package com.prinefen.app.ui.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.prinefen.app.R
import com.prinefen.app.adapters.PagerAdapter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.AccountType
import com.prinefen.app.models.Utils
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.manualTransactions.ManualTransactionActivity
import com.prinefen.app.ui.search.SearchActivity
import com.prinefen.app.ui.transactionDetail.TxDetailActivity

import timber.log.Timber

/**
 * Bundle and Intent keys shared by newIntent, onCreate and onSaveInstanceState.
 */
private const val ARG_USER = "prinefen"
private const val ARG_ACCOUNT = "prinefen-accountViewData"
private const val ARG_PAGE = "prinefen-selected-page"

/**
 * Tab positions; they must match the order in setupViewPager and the cases in
 * convertPageToTxDisplayType.
 */
private const val TAB_ALL = 0
private const val TAB_UNCATEGORISED = 1
private const val TAB_INCOME = 2

private const val TAB_ALL_TITLE = "All"
private const val TAB_UNCATEGORISED_TITLE = "Uncategorized"
private const val TAB_INCOME_TITLE = "Income"

class TransactionPagerActivity : ProtectedRootBaseActivity(), TransactionContract.TransactionListListener {

  private val toolbar by lazy { findViewById<Toolbar>(R.id.tx_search_toolbar) }
  private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) as TabLayout }
  private val pager by lazy { findViewById<ViewPager>(R.id.tx_pager) as ViewPager }

  /**
   * Null when the list covers all of the user's accounts; then the title falls back to
   * "Transactions" and the manual-transaction button is hidden.
   */
  private var accountViewData: Account? = null
  private lateinit var pagerAdapter: PagerAdapter
  private lateinit var user: User

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val position: Int
    // Saved state takes priority over the Intent, so the selected tab survives recreation. The
    // user is required in either source, since !! throws when it is absent.
    if (savedInstanceState != null) {
      user = savedInstanceState.getParcelable(ARG_USER)!!
      if (savedInstanceState.containsKey(ARG_ACCOUNT)) {
        accountViewData = savedInstanceState.getParcelable(ARG_ACCOUNT)
      }
      position = savedInstanceState.getInt(ARG_PAGE, 0)
    } else {
      user = intent.getParcelableExtra(ARG_USER)!!
      if (intent.hasExtra(ARG_ACCOUNT)) {
        accountViewData = intent.getParcelableExtra(ARG_ACCOUNT)
      }
      position = intent.getIntExtra(ARG_PAGE, 0)
    }

    // The layout must be set before the lazy toolbar, tabLayout and pager are first read, because
    // they look up views in it.
    setContentView(R.layout.activity_tx_pager)
    setSupportActionBar(toolbar)

    supportActionBar?.run {
      title = accountViewData?.title
          ?: "Transactions"
      setDisplayHomeAsUpEnabled(true)
    }

    setupViewPager()
    pager.currentItem = position

    // Only cash accounts can add manual transactions. The account is reloaded from
    // AccountRepository by id when the button is clicked.
    if (accountViewData?.type == AccountType.CASH) {
      findViewById<FloatingActionButton>(R.id.addManualTxButton).apply {
        setOnClickListener {
          val account = AccountRepository().getAccount(accountViewData!!.id)
          startActivity(ManualTransactionActivity.newIntent(user, account, this@TransactionPagerActivity))
        }
      }
    } else {
      findViewById<FloatingActionButton>(R.id.addManualTxButton).hide()
    }
  }

  /**
   * Writes the same keys that onCreate reads back, including the current tab.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelable(ARG_USER, user)
    accountViewData?.let { outState.putParcelable(ARG_ACCOUNT, it) }
    outState.putInt(ARG_PAGE, pager.currentItem)
  }


  /**
   * All Transactions
   * Uncategorised Transactions
   * Income Transactions
   */
  private fun setupViewPager() {
    Timber.d("setup View Pager")
    pagerAdapter = PagerAdapter(supportFragmentManager)
    // The first fragment passes no display type; the other two pass UNCATEGORISED and INCOME to
    // match their tab index.
    pagerAdapter.addFragment(TransactionsFragment.newInstance(user, accountViewData), TAB_ALL, TAB_ALL_TITLE)
    pagerAdapter.addFragment(TransactionsFragment.newInstance(user, accountViewData, TransactionDisplayType.UNCATEGORISED), TAB_UNCATEGORISED, TAB_UNCATEGORISED_TITLE)
    pagerAdapter.addFragment(TransactionsFragment.newInstance(user, accountViewData, TransactionDisplayType.INCOME), TAB_INCOME, TAB_INCOME_TITLE)
    pager.adapter = pagerAdapter
    tabLayout.setupWithViewPager(pager)
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.search_modal_menu, menu)
    // Search starts an activity and passes the current tab's type. Other toolbar items go to
    // onOptionsItemSelected.
    toolbar.setOnMenuItemClickListener {
      // Example: on the Income tab pager.currentItem is 2, so SearchActivity receives INCOME.
      if (it?.itemId == R.id.search) {
        startActivity(
          SearchActivity.newIntent(
            this,
            user,
            accountViewData,
            convertPageToTxDisplayType(pager.currentItem)
          )
        )
        true
      } else onOptionsItemSelected(it)
    }
    // Tints the create icon only if the inflated menu contains it.
    menu?.findItem(R.id.create_manual_tx)?.let {
      Utils.tintMenuIcon(this, it, R.color.purpleLight)
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.create_manual_tx -> {
        // Reads the id from accountViewData, so this item relies on the screen having been opened
        // for an account.
        val account = AccountRepository().getAccount(accountViewData!!.id)
        startActivity(ManualTransactionActivity.newIntent(user, account, this))
      }
    }
    // Returns the superclass result in every case, including after starting the manual-transaction
    // screen.
    return super.onOptionsItemSelected(item)
  }

  override fun transactionSelected(transaction: Transaction) {
    startActivity(TxDetailActivity.newIntent(user, transaction, this))
  }

  /**
   * Unknown positions fall back to ALL, the same type as the first tab.
   */
  private fun convertPageToTxDisplayType(position: Int): TransactionDisplayType {
    return when (position) {
      TAB_ALL -> TransactionDisplayType.ALL
      TAB_UNCATEGORISED -> TransactionDisplayType.UNCATEGORISED
      TAB_INCOME -> TransactionDisplayType.INCOME
      else -> TransactionDisplayType.ALL
    }
  }

  companion object {
    fun newIntent(
      user: User,
      account: Account?,
      uncategorised: Boolean = false,
      context: Context
    ): Intent {
      val intent = Intent(context, TransactionPagerActivity::class.java)
      intent.putExtra(ARG_USER, user)
      if (account != null) {
        // Omitted when null, so onCreate's hasExtra check leaves accountViewData null.
        intent.putExtra(ARG_ACCOUNT, account)
      }
      // Example: uncategorised = true stores TAB_UNCATEGORISED (1), which onCreate applies to the
      // pager so the Uncategorized tab opens first; otherwise the All tab (0) opens.
      intent.putExtra(ARG_PAGE, if (uncategorised) TAB_UNCATEGORISED else TAB_ALL)
      return intent
    }
  }
}
