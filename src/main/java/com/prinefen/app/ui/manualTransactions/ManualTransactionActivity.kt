/*
 * Hosts the flow for entering a manual cash transaction. It shows a transaction-detail fragment
 * for a starting account, or an empty state when no cached cash account exists. Account creation,
 * category, labels and attachments are picked in separate activities started for result.
 * onActivityResult routes each result back to the detail fragment, which it finds by its
 * class-name tag. The user and starting account come from the intent, or from saved state after
 * recreation.
 */
package com.prinefen.app.ui.manualTransactions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.prinefen.app.R
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.attachmentInbox.AttachmentDisplayMode
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox
import com.prinefen.app.ui.attachmentInbox.AttachmentInboxPagerActivity
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreation
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreationActivity
import com.prinefen.app.ui.categorySelector.CategorySelectorActivity
import com.prinefen.app.ui.labels.LabelActivity
import com.prinefen.app.ui.manualTransactions.CashAccount.CashAccountEmptyFragment
import com.prinefen.app.ui.manualTransactions.CashAccount.CashAccountEmptyListener
import com.prinefen.app.ui.manualTransactions.transactionDetail.ManualTxDetail
import com.prinefen.app.ui.manualTransactions.transactionDetail.ManualTxDetailFragment

import timber.log.Timber

class ManualTransactionActivity : ProtectedRootBaseActivity(), CashAccountEmptyListener,
    CashAccountCreation.Listener, ManualTxDetail.Listener {

    /**
     * Assigned in onCreate with a non-null assertion, so starting without an ARG_USER extra
     * crashes there.
     */
    private lateinit var user: User
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val accountRepo: AccountRepository by lazy { AccountRepository() }

    /**
     * Optional starting account; null makes start fall back to the first cached cash account. It
     * is saved across recreation and replaced by savedAddAnother.
     */
    private var selectedAccount: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container_no_shadow)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            selectedAccount = savedInstanceState.getParcelable(ARG_SELECTED_ACCOUNTS)
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            selectedAccount = intent.getParcelableExtra(ARG_SELECTED_ACCOUNTS)
        }

        // Runs only on first creation, because on recreation the fragment manager restores the
        // fragment that was already shown.
        if (savedInstanceState == null) start()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_USER, user)
        outState.putParcelable(ARG_SELECTED_ACCOUNTS, selectedAccount)
    }

    /**
     * Precedence is the selected account, then the first cached account, then the empty state. For
     * example, with selectedAccount null and cache [A, B], the detail opens on A with list [A, B];
     * with an empty cache, CashAccountEmptyFragment is shown.
     */
    private fun start() {
        val accountList = accountRepo.getCachedCashAccounts()
        if (selectedAccount != null) {
            Timber.d("manual Tx flow with this account")
            launchManualTx(selectedAccount!!, ArrayList(accountList))
        } else if (accountList.firstOrNull() != null) {
            Timber.d("manual Tx flow with the first account found")
            launchManualTx(accountList.first(), ArrayList(accountList))
        } else {
            Timber.d("Empty state show")
            val fragment = CashAccountEmptyFragment.newInstance()
            switchFragment(fragment, CashAccountEmptyFragment::class.java.simpleName)
        }
    }

    override fun createAccount() {
        // The created account comes back in onActivityResult under INTENT_ACCOUNT.
        startActivityForResult(CashAccountCreationActivity.newIntent(user, this@ManualTransactionActivity), INTENT_ACCOUNT)
    }

    private fun launchManualTx(fisrtAccount: Account, accountList: ArrayList<Account>) {
        val fragment = ManualTxDetailFragment.newInstance(user, accountList, fisrtAccount)
        switchFragment(fragment, ManualTxDetailFragment::class.java.simpleName)
    }

    /**
     * Returns false and does nothing if the fragment is already added. executePendingTransactions
     * runs both commits immediately, so a later findFragmentByTag sees the new fragment.
     */
    private fun switchFragment(f: Fragment, tag: String): Boolean {
        if (f.isAdded) return false

        detachFragment()
        attachFragment(f, tag)
        supportFragmentManager.executePendingTransactions()
        return true
    }

    /**
     * Detach keeps the fragment in the manager but tears down its view, rather than removing it.
     */
    private fun detachFragment() {
        val current = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (current != null) {
            supportFragmentManager.beginTransaction()
                .detach(current)
                .commit()
        }
    }

    private fun attachFragment(f: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // A detached fragment is reattached. Otherwise it is added to content_frame under the tag
        // that onActivityResult searches for.
        if (f.isDetached)
            transaction.attach(f)
        else
            transaction.add(R.id.content_frame, f, tag)
        transaction.commit()
    }

    /**
     * Each branch handles only an OK result with data for its own request code; cancelled results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INTENT_ACCOUNT && resultCode == Activity.RESULT_OK && data != null) {
            val selectedAccount = data.getParcelableExtra<Account>("prinefen-account-created")

            // The safe cast yields null when the empty state is showing. In that case a new detail
            // fragment is built for the created account; otherwise the existing one gets the
            // refreshed account list and keeps its entered data.
            val fragment: ManualTxDetail.View? =
                supportFragmentManager.findFragmentByTag(ManualTxDetailFragment::class.java.simpleName) as? ManualTxDetail.View

            if (fragment != null) {
                Timber.d("Transaction partially created, pass new information")
                fragment.setAccounts(accountRepo.getCachedCashAccounts(), selectedAccount)
            } else {
                Timber.d("Transaction not created, create new model")
                launchManualTx(selectedAccount, accountRepo.getCachedCashAccounts())
            }

        }

        if (requestCode == INTENT_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {

            val fragmet = supportFragmentManager.findFragmentByTag(ManualTxDetailFragment::class.java.simpleName) as ManualTxDetail.View
            // A missing category leaves the fragment unchanged; the labels branch below behaves
            // the same way.
            val category: Category? = data.getParcelableExtra("prinefen-category-selected")

            category?.let {
                fragmet.setCategory(it)
            }


        }

        if (requestCode == INTENT_LABELS && resultCode == Activity.RESULT_OK && data != null) {

            val fragment = supportFragmentManager.findFragmentByTag(ManualTxDetailFragment::class.java.simpleName) as ManualTxDetail.View
            val labels: ArrayList<String>? = data.getStringArrayListExtra("prinefen-tx-new-labels")

            labels?.let {
                fragment.setLabels(it)
            }
        }

        if (requestCode == INTENT_ATTACHMENTS && resultCode == Activity.RESULT_OK && data != null) {

            data.extras?.let { extras ->
                val attachments = extras.getSerializable(ARG_SELECTED_ATTACHMENTS) as List<Attachment>
                val fragment = supportFragmentManager.findFragmentByTag(ManualTxDetailFragment::class.java.simpleName) as ManualTxDetail.View

                fragment.setAttachments(ArrayList(attachments))
            }
        }
    }

    @Deprecated(message = "Use onActivityResult for getting the value")
    override fun accountCreated(account: Account) {
        val accountList: List<Account> = accountRepo.getCachedCashAccounts()
        launchManualTx(account, ArrayList(accountList))
    }

    override fun categorySelector(category: Category?) {
        // The current category is not forwarded; the picker receives only the user.
        startActivityForResult(CategorySelectorActivity.newIntent(this@ManualTransactionActivity.user, this@ManualTransactionActivity), INTENT_CATEGORY)
    }

    override fun labelsSelector(labelsSelected: ArrayList<String>?) {
        // Null labels are sent as an empty list.
        startActivityForResult(LabelActivity.newIntent(this@ManualTransactionActivity.user, labelsSelected
            ?: arrayListOf(), this@ManualTransactionActivity),
            INTENT_LABELS)
    }

    override fun attachmentsSelector(existingAttachments: ArrayList<Attachment>) {
        // Existing attachments are passed in through the display mode, so the inbox opens with
        // them.
        startActivityForResult(
            AttachmentInboxPagerActivity.newIntent(
                user,
                AttachmentDisplayMode.ShowAttachmentsOnCashTransaction(existingAttachments),
                AttachmentInbox.StartMode.None,
                this@ManualTransactionActivity
            ),
            INTENT_ATTACHMENTS
        )
    }

    override fun currencySelector(currencyCode: String) {
    }

    override fun createNewAccount() {
        createAccount()
    }

    /**
     * Saving ends the flow and closes the activity.
     */
    override fun saved(transaction: Transaction) {
        finish()
    }

    override fun savedAddAnother(transaction: Transaction, selectedAccount: Account?) {
        // Stores the account so that start reopens the detail on it. A null account falls back to
        // the first cached account or to the empty state.
        this.selectedAccount = selectedAccount
        start()
    }

    companion object {

        /**
         * Request codes that tell the results apart in onActivityResult.
         */
        private const val INTENT_ACCOUNT = 100
        private const val INTENT_CATEGORY = 200
        private const val INTENT_LABELS = 300
        private const val INTENT_ATTACHMENTS = 400

        const val ARG_USER = "prinefen-user"
        /**
         * Holds a single Account, in both the launch intent and saved state.
         */
        const val ARG_SELECTED_ACCOUNTS = "prinefen-user-accounts-selected"
        const val ARG_SELECTED_ATTACHMENTS = "prinefen-selected-attachments"

        /**
         * The account extra is left out when null, so onCreate reads null and start chooses the
         * account itself.
         */
        fun newIntent(user: User, startingAccount: Account?, context: Context): Intent {
            val intent = Intent(context, ManualTransactionActivity::class.java)
            intent.putExtra(ARG_USER, user)
            if (startingAccount != null) {
                intent.putExtra(ARG_SELECTED_ACCOUNTS, startingAccount)
            }
            return intent
        }
    }
}
