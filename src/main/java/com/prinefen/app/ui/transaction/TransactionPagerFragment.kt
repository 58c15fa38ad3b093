/*
 * Shows three transaction lists (all, uncategorised and income) as swipeable tabs, with a toolbar
 * search action and a button for adding a manual transaction. The user, an optional account and
 * the starting page arrive in the arguments bundle built by the companion factory, and the same
 * keys write them back to saved state. The page field follows the selected tab through the pager
 * listener and the tab-selection method, and it picks the display type passed to the search
 * screen. Adding a manual transaction first asks the presenter whether an account may be created,
 * and shows a loader and disables the button until one of its callbacks answers.
 */
package com.prinefen.app.ui.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.prinefen.app.R
import com.prinefen.app.adapters.PagerAdapter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Analytics
import com.prinefen.app.models.AnalyticsEvent
import com.prinefen.app.models.SubscriptionAccountCreationAllowedCallback
import com.prinefen.app.ui.mainActivity.TransactionTab
import com.prinefen.app.ui.manualTransactions.ManualTransactionActivity
import com.prinefen.app.ui.search.SearchActivity
import com.prinefen.app.ui.transactionDetail.TxDetailActivity
import com.prinefen.app.views.ErrorDialog
import timber.log.Timber

/**
 * The arguments bundle and the saved instance state use the same three keys, so both restore paths
 * read identical entries.
 */
private const val ARG_USER = "prinefen"
private const val ARG_ACCOUNT = "prinefen-account"
private const val ARG_PAGE = "prinefen-selected-page"

class TransactionPagerFragment : Fragment(), TransactionContract.TransactionListListener{

    private lateinit var user: User
    private var account: Account? = null
    private var isActive = false
    private val analytics = Analytics
    private lateinit var presenter: TransactionPagerPresenter
    /**
     * Starts at the ALL tab position and is kept only when no arguments bundle is present.
     */
    private var page: Int = TransactionTab.ALL.position

    fun setActive(set: Boolean) {
        isActive = set
    }

    fun isActive(): Boolean {
        return isAdded
    }

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager
    private lateinit var accountLoadingProgressBar: ProgressBar
    /**
     * Built once, on first use in setupViewPager, with the child fragment manager so the tab
     * fragments belong to this fragment.
     */
    private val pagerAdapter: PagerAdapter by lazy { PagerAdapter(childFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("onCreate")

        presenter = TransactionPagerPresenter()

        arguments?.let {
            // The user is required, and the !! throws if the bundle lacks it. The account is
            // optional and stays null when its key is absent.
            user = it.getParcelable(ARG_USER)!!

            if (it.containsKey(ARG_ACCOUNT)) {
                account = it.getParcelable(ARG_ACCOUNT)
            }

            // getInt yields 0 when the key is missing.
            page = it.getInt(ARG_PAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.d("onCreateView")

        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        val view = layoutInflater.inflate(R.layout.fragment_tx_pager, container, false)

        toolbar = view.findViewById(R.id.toolbar)
        tabLayout = view.findViewById(R.id.tabLayout)
        pager = view.findViewById(R.id.pager)
        accountLoadingProgressBar = view.findViewById(R.id.accountLoadingProgressBar)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Timber.d("onActivityCreated")

        toolbar.title = "Transactions"

        toolbar.inflateMenu(R.menu.search_modal_menu)

        // The button is looked up from the root view instead of being held in a field.
        // showAccountCreationLoader does the same lookup.
        requireView().findViewById<FloatingActionButton>(R.id.addManualTxButton).setOnClickListener {
            startManualTransactionFlow()
        }

        // Only the search item starts a flow, yet the listener returns true for every item, which
        // marks any click as consumed.
        toolbar.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.search -> {
                    startSearchFlow()
                }
            }

            return@setOnMenuItemClickListener true
        }

        analytics.log(AnalyticsEvent.DidLoadAllTx())

        // On recreation, these saved values replace the ones onCreate read from the arguments.
        savedInstanceState?.let {
            Timber.d("SavedInstanceState")
            user = it.getParcelable(ARG_USER)!!

            if (it.containsKey(ARG_ACCOUNT)) {
                account = it.getParcelable(ARG_ACCOUNT)
            }

            page = it.getInt(ARG_PAGE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        // Tab fragments are added at their TransactionTab positions, so page can serve directly as
        // a pager index.
        pager.currentItem = page
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("onSaveInstanceState")

        outState.putParcelable(ARG_USER, user)
        // The account is written only when present, so the containsKey check on restore tells a
        // missing account from a saved one.
        if (account != null) {
            outState.putParcelable(ARG_ACCOUNT, account)
        }
        outState.putInt(ARG_PAGE, page)
    }

    private fun setupViewPager() {
        Timber.d("setup View Pager")
        with (pagerAdapter) {
            // Each tab gets its own TransactionsFragment for the same user and account, and only
            // the display type differs. The ALL tab relies on the newInstance default.
            addFragment(
                    TransactionsFragment.newInstance(user, account),
                    TransactionTab.ALL.position,
                    TransactionTab.ALL.title
            )
            addFragment(
                    TransactionsFragment.newInstance(user, account, TransactionDisplayType.UNCATEGORISED),
                    TransactionTab.UNCATEGORISED.position,
                    TransactionTab.UNCATEGORISED.title
            )
            addFragment(
                    TransactionsFragment.newInstance(user, account, TransactionDisplayType.INCOME),
                    TransactionTab.INCOME.position,
                    TransactionTab.INCOME.title
            )
        }

        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Not used
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Not used
            }

            // Keeps page in step with swipes and tab taps by turning the pager index into a tab
            // position. Any index other than 0, 1 or 2 leaves page unchanged.
            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> {
                            page = TransactionTab.ALL.position
                    }
                    1 -> {
                            page = TransactionTab.UNCATEGORISED.position
                    }
                    2 -> {
                            page = TransactionTab.INCOME.position
                    }
                }
            }
        })

        tabLayout.setupWithViewPager(pager)
    }

    /**
     * The child list calls this when a row is tapped. If the fragment is no longer attached to an
     * activity, nothing happens.
     */
    override fun transactionSelected(transaction: Transaction) {
        activity?.let {
            it.startActivity(TxDetailActivity.newIntent(user, transaction, requireActivity()))
        }
    }

    fun switchToUncategorisedTab() {
        selectSpecificTab(TransactionDisplayType.UNCATEGORISED)
    }

    /**
     * Sets page together with the pager, even though onPageSelected would also update it. Any
     * other display type leaves both untouched.
     */
    private fun selectSpecificTab(type: TransactionDisplayType) {
        when (type) {
            TransactionDisplayType.ALL -> {
                pager.currentItem = TransactionTab.ALL.position
                page = TransactionTab.ALL.position
            }
            TransactionDisplayType.UNCATEGORISED -> {
                pager.currentItem = TransactionTab.UNCATEGORISED.position
                page = TransactionTab.UNCATEGORISED.position
            }
            TransactionDisplayType.INCOME -> {
                pager.currentItem = TransactionTab.INCOME.position
                page = TransactionTab.INCOME.position
            }
            else -> {}
        }
    }

    /**
     * Reverses the tab mapping for the search screen, so page equal to INCOME.position yields
     * INCOME. Any unmatched value falls back to ALL.
     */
    private fun convertPageToTxDisplayType(page: Int): TransactionDisplayType {
        return if (page == TransactionTab.ALL.position) {
            TransactionDisplayType.ALL
        } else if (page == TransactionTab.UNCATEGORISED.position) {
            TransactionDisplayType.UNCATEGORISED
        } else if (page == TransactionTab.INCOME.position) {
            TransactionDisplayType.INCOME
        } else {
            return TransactionDisplayType.ALL
        }
    }

    private fun startSearchFlow() {
        val context = requireContext()
        val displayType = convertPageToTxDisplayType(page)
        startActivity(SearchActivity.newIntent(context, user, account, displayType))
    }

    private fun startManualTransactionFlow() {
        // Shows the loader before the check. Every callback path hides it again, which re-enables
        // the button.
        showAccountCreationLoader(true)

        presenter.canUserCreateNewAccount(user, object: SubscriptionAccountCreationAllowedCallback {
            override fun onCanCreateNewAccount() {
                showAccountCreationLoader(false)
                // Opens the manual transaction screen with null as the second argument only when
                // account creation is allowed.
                startActivity(ManualTransactionActivity.newIntent(user, null, requireContext()))
            }

            override fun onAccountLimitReached(message: String) {
                showAccountCreationLoader(false)
                // A reached limit and an error both end with the message from the callback shown
                // in a dialog.
                ErrorDialog.msg(requireContext(), message).show()
            }

            override fun onError(message: String) {
                showAccountCreationLoader(false)
                ErrorDialog.msg(requireContext(), message).show()
            }
        })
    }

    private fun showAccountCreationLoader(boolean: Boolean) {
        // While the loader shows, the button is disabled, so repeated taps cannot start a second
        // check while one is pending.
        if (boolean) {
            accountLoadingProgressBar.visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.addManualTxButton).isEnabled = false
        } else {
            accountLoadingProgressBar.visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.addManualTxButton).isEnabled = true
        }
    }

    companion object {
        /**
         * Stores type.ordinal as the page, which the pager reads as a tab position. The two agree
         * only while the declaration order of TransactionDisplayType matches the TransactionTab
         * positions.
         */
        fun newInstanace(user: User, account: Account?, type: TransactionDisplayType = TransactionDisplayType.ALL) =
                TransactionPagerFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_USER, user)
                        if (account != null)
                        putParcelable(ARG_ACCOUNT, account)
                        putInt(ARG_PAGE, type.ordinal)
                    }
                }
    }
}
