/*
 * Hosts the cash-account creation fragment for a given user and acts as its listener. The user
 * arrives in the launch intent, and both the user and the fragment are saved and restored when the
 * activity is recreated. Choosing a currency starts a selector activity, and its result is passed
 * back to the fragment through the View interface. Creating an account returns it to the caller as
 * an activity result and closes the screen.
 */
package com.prinefen.app.ui.cashAccountCreation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity
import com.prinefen.app.ui.currencySelector.CurrencySelectorActivity

class CashAccountCreationActivity : ProtectedBaseActivity(), CashAccountCreation.Listener {

    private lateinit var user: User
    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }
    private lateinit var fragment: CashAccountCreationFragment

    /**
     * Request code that ties the currency selector's result back to onActivityResult.
     */
    private val INTENT_CURRENCY = 100

    companion object {
        const val ARG_USER = "prinefen-user"
        const val ARG_ACCOUNT = "prinefen-account-created"

        fun newIntent(user: User, context: Context): Intent {
            val returnIntent = Intent(context, CashAccountCreationActivity::class.java)
            returnIntent.putExtra(ARG_USER, user)
            return returnIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Add cash account"

        // On recreation the existing fragment instance is fetched back rather than built anew,
        // which keeps its form state. The non-null assertions rely on the keys having been written
        // by onSaveInstanceState or newIntent.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "CashAccountCreationFragment") as CashAccountCreationFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = CashAccountCreationFragment.newInstance(user)
        }

        // This check stops a restored fragment that is already attached from being added a second
        // time.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, fragment, "CashAccountCreationFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_USER, user)
        supportFragmentManager.putFragment(outState, "CashAccountCreationFragment", fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INTENT_CURRENCY && resultCode == Activity.RESULT_OK && data != null) {
            val selected = data.getStringExtra("prinefen-currency-selected")
            // The fragment is looked up by the same tag used when adding it; a null selection or a
            // missing fragment leaves the form unchanged.
            val view = supportFragmentManager.findFragmentByTag("CashAccountCreationFragment") as? CashAccountCreation.View
            selected?.let { view?.setCurrencyType(it) }
        }
    }

    override fun accountCreated(account: Account) {
        val type = Intent()
        type.putExtra(ARG_ACCOUNT, account)
        setResult(Activity.RESULT_OK, type)
        finish()
    }

    override fun currencySelector(currencyCode: String) {
        startActivityForResult(CurrencySelectorActivity.newIntent(user,this), INTENT_CURRENCY)
    }
}
