/*
 * Hosts the transaction detail fragment, sends its requests on to the category, label and
 * attachment screens, and passes their results back to it. The user and transaction come from the
 * launch intent on first creation and from the saved bundle after recreation, and both are written
 * back on save. Child results are matched by request code, and the fragment is found by its class
 * simple name, which is the same tag it was added under. A save finishes with RESULT_OK, the
 * transaction and a changed flag, while a delete finishes without setting a result.
 */
package com.prinefen.app.ui.transactionDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Analytics
import com.prinefen.app.ui.attachmentInbox.AttachmentDisplayMode
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox
import com.prinefen.app.ui.attachmentInbox.AttachmentInboxPagerActivity
import com.prinefen.app.ui.base.ProtectedBaseActivity
import com.prinefen.app.ui.categorySelector.CategorySelectorActivity
import com.prinefen.app.ui.labels.LabelActivity

class TxDetailActivity: ProtectedBaseActivity(), TxDetail.Listener {

    /**
     * Both lateinit fields are assigned in onCreate before any listener callback can use them.
     */
    private lateinit var user: User
    private lateinit var transaction: Transaction
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val analytics = Analytics

    /**
     * Request codes that tell the three child-screen results apart in onActivityResult.
     */
    private val INTENT_CATEGORY = 100
    private val INTENT_LABELS = 200
    private val INTENT_ATTACHMENTS = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_container_no_shadow)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        if (savedInstanceState != null) {
            // Both keys must be present; a missing value throws from the !! assertion, and the
            // same holds for the intent extras below.
            user = savedInstanceState.getParcelable(ARG_USER)!!
            transaction = savedInstanceState.getParcelable(ARG_TRANSACTION)!!
        }
        else {
            user = intent.getParcelableExtra(ARG_USER)!!
            transaction = intent.getParcelableExtra(ARG_TRANSACTION)!!
        }

        // A new fragment is built on first creation only; on recreation the fragment manager
        // restores the one holding the user's edits.
        if (savedInstanceState == null) {
            val fragment = TxDetailFragment.newInstance(user, transaction)
            switchFragment(fragment, TxDetailFragment::class.java.simpleName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_USER, user)
        outState.putParcelable(ARG_TRANSACTION, transaction)
    }

    /**
     * Returns false and changes nothing if the fragment is already added. Otherwise it detaches
     * whatever is in content_frame, attaches or adds the new fragment, and runs the pending
     * transactions at once. That way the fragment is findable by tag as soon as this returns.
     */
    private fun switchFragment(fragment: Fragment, tag: String): Boolean {
        if (fragment.isAdded) {
            return false
        }

        detachFragment()
        attachFragment(fragment, tag)
        supportFragmentManager.executePendingTransactions()
        return true
    }

    /**
     * Detach keeps the fragment in the manager but tears down its view, so it can be re-attached
     * later.
     */
    private fun detachFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (currentFragment != null) {
            supportFragmentManager
                    .beginTransaction()
                    .detach(currentFragment)
                    .commit()
        }
    }

    private fun attachFragment(fragment: Fragment, tag: String) {
        // A detached fragment is still known to the manager, so it is re-attached; a fresh one is
        // added to content_frame under the tag that onActivityResult looks up.
        if (fragment.isDetached) {
            supportFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .attach(fragment)
                    .commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.content_frame, fragment, tag)
                    .commit()
        }
    }

    override fun categorySelector(category: Category?) {
        // The chosen category comes back through onActivityResult under INTENT_CATEGORY.
        startActivityForResult(CategorySelectorActivity.newIntent(user, this), INTENT_CATEGORY)
    }

    override fun labelsSelector(labelsSelected: ArrayList<String>?) {
        // A null selection is sent as an empty list, so the label screen always receives a list.
        startActivityForResult(LabelActivity.newIntent(user, labelsSelected ?: ArrayList(), this), INTENT_LABELS)
    }

    override fun attachmentsSelector() {
        // Scopes the attachment screen to this transaction's id and payee.
        startActivityForResult(AttachmentInboxPagerActivity.newIntent(user,
                AttachmentDisplayMode.ShowAttachmentsOnTransaction(transaction.id, transaction.payee),
                AttachmentInbox.StartMode.None, this), INTENT_ATTACHMENTS)
    }

    /**
     * Hands the saved transaction and whether it changed back to the launching screen, then
     * closes.
     */
    override fun saved(transaction: Transaction, didChange: Boolean) {
        val intent = Intent()
        intent.putExtra(ARG_TRANSACTION, transaction)
        intent.putExtra(ARG_CHANGED, didChange)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun deleted() {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finish()
    }

    /**
     * Each branch needs RESULT_OK and non-null data, so cancelled child screens are ignored. If
     * the fragment is missing or is not a TxDetail.View, the safe cast yields null and the result
     * is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == INTENT_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            val fragment = supportFragmentManager.findFragmentByTag(TxDetailFragment::class.java.simpleName)
            val view = fragment as? TxDetail.View
            val returnedCategory = data.getParcelableExtra<Category>("prinefen-category-selected")

            if (returnedCategory != null && view != null) {
                view.setCategory(returnedCategory)
            }
        }

        if (requestCode == INTENT_LABELS && resultCode == Activity.RESULT_OK && data != null) {
            val fragment = supportFragmentManager.findFragmentByTag(TxDetailFragment::class.java.simpleName)
            val view = fragment as? TxDetail.View
            val updatedLabels = data.getStringArrayListExtra("prinefen-tx-new-labels")

            if (updatedLabels != null && view != null) {
                view.setLabels(updatedLabels)
            }
        }

        // The attachment result carries nothing that is read; the fragment is only told to reload
        // its attachment count.
        if (requestCode == INTENT_ATTACHMENTS && resultCode == Activity.RESULT_OK && data != null) {
            val fragment = supportFragmentManager.findFragmentByTag(TxDetailFragment::class.java.simpleName)
            val view = fragment as? TxDetail.View
            view?.loadAttachmentsCount()
        }
    }

    companion object {
        /**
         * ARG_USER stays private, while the transaction and changed keys are public so callers can
         * read this activity's result extras.
         */
        private const val ARG_USER = "prinefen-user"
        const val ARG_TRANSACTION = "prinefen-transaction-detail"
        const val ARG_CHANGED = "prinefen-transaction-detail-was-changed"

        fun newIntent(user: User,  transaction: Transaction, context: Context) : Intent {
            val intent = Intent(context, TxDetailActivity::class.java)
            intent.putExtra(ARG_USER, user)
            intent.putExtra(ARG_TRANSACTION, transaction)
            return intent
        }
    }
}
