/*
 * Hosts a CurrencySelectorFragment for the User passed in through the intent, and returns the
 * currency code the user picks to the calling activity. The fragment reports picks and
 * cancellation through CurrencySelectorListener. The activity then either sets a result and
 * finishes, or just finishes. When the activity is recreated, both the user and the fragment come
 * from the saved bundle rather than from the intent.
 */
package com.prinefen.app.ui.currencySelector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

/**
 * The activity that lets the user select a currency
 */
class CurrencySelectorActivity : ProtectedRootBaseActivity(), CurrencySelectorFragment.CurrencySelectorListener {

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private lateinit var fragment: CurrencySelectorFragment
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is added, so this call comes ahead
        // of super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.title = "Select currency type"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the saved bundle is the source of truth; the !! makes a missing user fail
        // right away instead of later.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, CurrencySelectorFragment::class.java.simpleName) as CurrencySelectorFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = CurrencySelectorFragment.newInstance(user)
        }

        // A fragment restored from the bundle is already added, so a fresh transaction only runs
        // for a new instance; this avoids stacking two copies in content_frame.
        if (!fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction
                    .add(R.id.content_frame, fragment, CurrencySelectorFragment::class.java.simpleName)
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment only accepts a fragment held by this FragmentManager, so an unattached
        // fragment is not saved.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, CurrencySelectorFragment::class.java.simpleName, fragment)
        }
        outState.putParcelable(ARG_USER, user)
    }

    /**
     * Called by the fragment when an adapter row is tapped; the code travels back under
     * ARG_CURRENCY_CODE with RESULT_OK.
     */
    override fun currencySelected(currencyCode: String) {
        val data = Intent()
        data.putExtra(ARG_CURRENCY_CODE, currencyCode)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * No result is set here, so the caller receives the default cancelled result.
     */
    override fun cancel() {
        finish()
    }

    companion object {

        const val ARG_USER = "prinefen-user"
        const val ARG_CURRENCY_CODE = "prinefen-currency-selected"

        /**
         * onCreate requires ARG_USER to be present, so callers should build the intent here rather
         * than by hand.
         */
        fun newIntent(user: User, context: Context): Intent {
            val intent = Intent(context, CurrencySelectorActivity::class.java)
            intent.putExtra(ARG_USER, user)
            return intent
        }
    }
}
