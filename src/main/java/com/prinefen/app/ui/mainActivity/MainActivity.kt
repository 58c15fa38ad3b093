/*
 * Hosts four top-level screens behind a bottom navigation bar. It swaps them inside contentFrame
 * by detaching the current fragment and then attaching or adding the chosen one. The user arrives
 * as an intent extra, and the user and selected tab are written to saved state so they survive
 * recreation. In onCreate the saved state is restored first, which sets the toolbar, navPosition
 * and mUser. The intent's user then replaces mUser, navigation is wired, and the dashboard and
 * deep-linked reminder are handled only on a fresh start. Account, transaction and dashboard
 * callbacks become activity launches or Route navigation.
 */
package com.prinefen.app.ui.mainActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.active
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.push_notifications.Reminder
import com.prinefen.app.router.Route
import com.prinefen.app.ui.account.AccountContract
import com.prinefen.app.ui.accountEditing.AccountEditingActivity
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.budgets.BudgetFragment
import com.prinefen.app.ui.calendar.CalendarFragment
import com.prinefen.app.ui.dashboard.DashboardContract
import com.prinefen.app.ui.dashboard.DashboardFragment
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import com.prinefen.app.ui.transaction.TransactionContract
import com.prinefen.app.ui.transaction.TransactionPagerActivity
import com.prinefen.app.ui.transaction.TransactionPagerFragment
import com.prinefen.app.ui.transactionDetail.TxDetailActivity

class MainActivity : ProtectedRootBaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, AccountContract.AccountListListener, TransactionContract.TransactionListListener, DashboardContract.Listener {

    companion object {
        const val ARG_USER = "prinefen-user"
        const val ARG_REMINDER = "prinefen-reminder"
        private const val KEY_POSITION = "keyPosition"

        /**
         * The user goes in as a Parcelable and the reminder may be null; onCreate reads the
         * reminder back with getSerializableExtra and a safe cast.
         */
        fun newIntent(user: User, deepLinkedReminder: Reminder?, context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(ARG_USER, user)
            intent.putExtra(ARG_REMINDER, deepLinkedReminder)
            return intent
        }
    }

    /**
     * Resolved on first use, so it must not be touched before setContentView inflates the layout.
     */
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }
    private val bottomNavigation: BottomNavigationView by lazy {
        findViewById(R.id.bottomNavigation) as BottomNavigationView
    }
    /**
     * Starts at HOME unless restoreSaveInstanceState replaces it; setupBottomNavigation reads it,
     * so the restore has to run first.
     */
    private var navPosition: BottomNavigationPosition = BottomNavigationPosition.HOME
    /**
     * Every fragment lazy below passes mUser to its factory, so none may be evaluated before
     * onCreate assigns it.
     */
    private lateinit var mUser: User

    // Fragments
    private val dashboardFragment: Fragment by lazy {
        // Checks the FragmentManager by tag first so that, after recreation, the restored instance
        // is reused instead of adding a second copy; the tag must match the one passed to
        // switchFragment.
        supportFragmentManager.findFragmentByTag("AccountFragment") ?: DashboardFragment.newInstance(mUser)
    }
    private val allTransactionsFragment: Fragment by lazy {
        supportFragmentManager.findFragmentByTag("TransactionPagerFragment")
                ?: TransactionPagerFragment.newInstanace(mUser, null)
    }
    private val calendarFragment: Fragment by lazy {
        supportFragmentManager.findFragmentByTag("CalendarFragment") ?: CalendarFragment.newInstance(mUser)
    }
    private val budgetFragment: Fragment by lazy {
        supportFragmentManager.findFragmentByTag("BudgetFragment") ?: BudgetFragment.newInstance(
                mUser
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        supportActionBar?.title = "Dashboard" // Default tab title

        // Runs before setupBottomNavigation so the highlighted item and toolbar title match the
        // saved tab.
        restoreSaveInstanceState(savedInstanceState)

        // The non-null assertion throws if the launching intent carries no user.
        mUser = intent.getParcelableExtra<User>(ARG_USER)!!
        setupBottomNavigation()
        // On recreation the FragmentManager restores the fragments itself, so the dashboard is
        // only added on a fresh start.
        initFragment(savedInstanceState)
        val deepLinkedReminder = intent.getSerializableExtra(ARG_REMINDER) as? Reminder
        // Guarded by savedInstanceState so a rotation does not open the reminder's screen a second
        // time.
        if (savedInstanceState == null) deepLinkedReminder?.let {
            openDeepLinkReminder(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save current navigation position
        outState.putInt(KEY_POSITION, navPosition.id)
        outState.putParcelable(ARG_USER, mUser)
        super.onSaveInstanceState(outState)
    }

    private fun restoreSaveInstanceState(savedInstanceState: Bundle?) {
        // Restore navigation position and user
        if (savedInstanceState != null) {
            // Falls back to HOME's id when the key is absent.
            val position: Int = savedInstanceState.getInt(
                    KEY_POSITION,
                    BottomNavigationPosition.HOME.id
            )

            // Set Toolbar visibility and title
            when (position) {
                BottomNavigationPosition.HOME.id -> {
                    supportActionBar?.show()
                    supportActionBar?.title = "Dashboard"
                }
                BottomNavigationPosition.TRANSACTIONS.id -> {
                    // The Transactions tab runs without an action bar; the title is still set for
                    // when the bar is shown again.
                    supportActionBar?.hide()
                    supportActionBar?.title = "Transactions"
                }
                BottomNavigationPosition.CALENDAR.id -> {
                    supportActionBar?.show()
                    supportActionBar?.title = "Calendar"
                }
                BottomNavigationPosition.BUDGET.id -> {
                    supportActionBar?.show()
                    supportActionBar?.title = "Budget"
                }
            }

            // Maps the stored int id back to its enum value.
            navPosition = BottomNavigationHelper.findPositionById(position)
            mUser = savedInstanceState.getParcelable<User>(ARG_USER)!!
        }
    }

    /**
     * Each handler returns true so the item is shown as selected; an unknown id returns false and
     * leaves the selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.navigation_home -> switchToDashboardFragment()
            R.id.navigation_transactions -> switchToAllTransactionsFragment()
            R.id.navigation_calendar -> switchToCalendar()
            R.id.navigation_budget -> switchToBudgetsFragment()
            else -> false
        }
    }

    private fun switchToDashboardFragment(): Boolean {
        supportActionBar?.show()
        supportActionBar?.title = "Dashboard"
        navPosition = BottomNavigationPosition.HOME
        switchFragment(dashboardFragment, "AccountFragment")
        return true
    }

    private fun switchToAllTransactionsFragment(): Boolean {
        supportActionBar?.hide()
        supportActionBar?.title = "Transactions"
        navPosition = BottomNavigationPosition.TRANSACTIONS
        switchFragment(allTransactionsFragment, "TransactionPagerFragment")
        return true
    }

    private fun switchToCalendar(): Boolean {
        supportActionBar?.show()
        supportActionBar?.title = "Calendar"
        navPosition = BottomNavigationPosition.CALENDAR
        switchFragment(calendarFragment, "CalendarFragment")
        return true
    }

    private fun switchToBudgetsFragment(): Boolean {
        supportActionBar?.show()
        supportActionBar?.title = "Budget"
        navPosition = BottomNavigationPosition.BUDGET
        switchFragment(budgetFragment, "BudgetFragment")
        return true
    }

    private fun setupBottomNavigation() {
        bottomNavigation.active(navPosition.position)
        bottomNavigation.setOnNavigationItemSelectedListener(this)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            switchFragment(dashboardFragment, "AccountFragment")
        }
    }

    private fun openDeepLinkReminder(reminder: Reminder) {
        navigate(reminder.getIntentForReminderType(this))
    }

    private fun switchFragment(fragment: Fragment, tag: String): Boolean {
        // Returning early means tapping the tab that is already showing does nothing.
        if (fragment.isAdded) {
            return false
        }
        // The previous fragment is detached rather than removed, so it keeps its state and can be
        // found again by tag.
        detachFragment()
        attachFragment(fragment, tag)
        // Runs the commits now, so isAdded, isDetached and findFragmentById reflect this switch
        // when the next one happens.
        supportFragmentManager.executePendingTransactions()
        return true
    }

    private fun detachFragment() {
        // Whatever currently occupies contentFrame is the fragment being replaced; if nothing
        // does, the detach is skipped.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
        currentFragment?.let {
            supportFragmentManager.beginTransaction().detach(it).commit()
        }
    }

    private fun attachFragment(fragment: Fragment, tag: String) {
        // A fragment that was shown before and then detached is reattached. One never added yet is
        // added with its tag so findFragmentByTag can recover it after recreation.
        if (fragment.isDetached) {
            supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .attach(fragment).commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.contentFrame, fragment, tag)
                    .commit()
        }
    }


    /**
     * Opens the transaction pager for the chosen account with the uncategorised flag off.
     */
    override fun onAccountSelected(item: AccountViewModel) {
        navigate(TransactionPagerActivity.newIntent(mUser, item.account, false, this))
    }

    override fun onAccountEditing(item: AccountViewModel) {
        navigate(AccountEditingActivity.newIntent(mUser, item.account, this))
    }

    /**
     * If uncategorised is true, it stays in this activity, switches to the Transactions tab and
     * moves the pager to its uncategorised page. Otherwise it launches the pager activity with no
     * account.
     */
    override fun allAccountsSelected(uncategorised: Boolean) {
        if (uncategorised) {
            switchToAllTransactionsFragment()
            // UNCATEGORISED.position is 1, and that value is passed to active() as the bar index.
            bottomNavigation.active(TransactionTab.UNCATEGORISED.position)
            val pagerFragment = allTransactionsFragment as TransactionPagerFragment
            pagerFragment.switchToUncategorisedTab()
        } else {
            navigate(TransactionPagerActivity.newIntent(mUser, null, uncategorised, this))
        }
    }

    override fun transactionSelected(transaction: Transaction) {
        navigate(TxDetailActivity.newIntent(mUser, transaction, this))
    }

    /**
     * Private Intent overload; calls that pass a Route resolve to the override below instead.
     */
    private fun navigate(intent: Intent) {
        startActivity(intent)
    }

    override fun navigate(route: Route) {
        route.navigate()
    }

    /**
     * The result is delivered to the given fragment under requestCode.
     */
    override fun navigateAwaitingResult(route: Route, fragment: BaseFragment, requestCode: Int) {
        route.navigateAwaitingResult(fragment, requestCode)
    }
}
