/*
 * Hosts the account editing fragment and acts as its listener, opening the currency and account
 * type selector screens and finishing once a save completes. The user and account arrive as intent
 * extras from newIntent; on recreation they, and the existing fragment instance, come back from
 * the saved bundle instead. Each selector is started for a result, and onActivityResult looks the
 * fragment up by its tag and hands it the chosen currency code or account type. The tag
 * "AccountEditingFragment" must match in getFragment, add, putFragment and findFragmentByTag for
 * this round trip to work.
 */
package com.prinefen.app.ui.accountEditing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.AccountType
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelectorActivity
import com.prinefen.app.ui.base.ProtectedRootBaseActivity
import com.prinefen.app.ui.currencySelector.CurrencySelectorActivity

class AccountEditingActivity : ProtectedRootBaseActivity(), AccountEditing.Listener {

    companion object {

        const val ARG_USER = "prinefen-user"
        private const val ARG_ACCOUNT = "prinefen-account"

        /**
         * Both extras must be set, because onCreate reads each with a non-null assertion when
         * there is no saved state.
         */
        fun newIntent(user: User, account: Account, context: Context): Intent {
            val intent = Intent(context, AccountEditingActivity::class.java)
            intent.putExtra(ARG_USER, user)
            intent.putExtra(ARG_ACCOUNT, account)
            return intent
        }

    }

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Request codes that let onActivityResult tell the currency result from the account type
     * result.
     */
    private val INTENT_CURRENCY = 100
    private val INTENT_ACCOUNT_TYPE = 101

    private lateinit var fragment: AccountEditingFragment
    private lateinit var user: User
    private lateinit var account: Account

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Edit Account"

        // On recreation the saved bundle, not the intent, supplies the data, and the fragment
        // manager hands back the instance it kept.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            account = savedInstanceState.getParcelable(ARG_ACCOUNT)!!

            fragment = supportFragmentManager.getFragment(savedInstanceState, "AccountEditingFragment") as AccountEditingFragment
        } else {
            user = (intent.getParcelableExtra(ARG_USER))!!
            account = (intent.getParcelableExtra(ARG_ACCOUNT))!!

            fragment = AccountEditingFragment.newInstance(user, account)
        }

        // A restored fragment is already attached, so only a newly built one is added to
        // content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, "AccountEditingFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment is only called for an attached fragment, which getFragment then expects to
        // find on restore.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "AccountEditingFragment", fragment)
        }
        outState.putParcelable(ARG_USER, user)
        outState.putParcelable(ARG_ACCOUNT, account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results that are not RESULT_OK, or that arrive without data, are dropped and the form
        // keeps its current values.
        if (requestCode == INTENT_CURRENCY) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val currencySelected = it.getStringExtra("prinefen-currency-selected")
                    // The safe cast means a missing fragment, or one that is not an
                    // AccountEditing.View, makes this a no-op.
                    val fragment = supportFragmentManager.findFragmentByTag("AccountEditingFragment") as? AccountEditing.View

                    if (fragment != null && currencySelected != null) {
                        fragment.setCurrencyType(currencySelected)
                    }

                }
            }
        } else if (requestCode == INTENT_ACCOUNT_TYPE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val typeCode = it.getSerializableExtra("prinefen-account-type-selected") as AccountType
                    val fragment = supportFragmentManager.findFragmentByTag("AccountEditingFragment") as? AccountEditing.View

                    fragment?.setAccountType(typeCode)
                }
            }
        }
    }

    /**
     * Opens the selector with the user; the chosen code returns through onActivityResult under
     * INTENT_CURRENCY.
     */
    override fun currencySelector(currencyCode: String) {
        startActivityForResult(CurrencySelectorActivity.newIntent(user, this), INTENT_CURRENCY)
    }

    override fun accountTypeSelector(type: AccountType) {
        startActivityForResult(AccountTypeSelectorActivity.newIntent(type, this), INTENT_ACCOUNT_TYPE)
    }

    /**
     * Closes the screen after the fragment reports a Saved state; no result is set for the caller.
     */
    override fun saved(account: Account) {
        finish()
    }
}
