/*
 * Hosts the account type picker as a screen that returns a result. The starting type comes in as
 * an intent extra from newIntent. The activity places AccountTypeSelectorFragment in the content
 * frame and acts as its listener. A chosen type is sent back under the same extra key before the
 * activity finishes. After recreation, both the type and the fragment instance are restored from
 * the saved state instead of being rebuilt.
 */
package com.prinefen.app.ui.accountTypeSelector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.models.AccountType
import com.prinefen.app.ui.base.ProtectedBaseActivity

class AccountTypeSelectorActivity : ProtectedBaseActivity(), AccountTypeSelector.Listener {

  private lateinit var fragment: AccountTypeSelectorFragment
  private lateinit var accountType: AccountType
  private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Window features must be requested before any content is set, so this call comes before
    // setContentView.
    window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_basic_container)

    setSupportActionBar(toolbar)

    supportActionBar?.title = "Select account type"
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    if (savedInstanceState != null) {
      // The cast to a non-null AccountType throws if the key is absent, so callers must start this
      // screen through newIntent.
      this.accountType = savedInstanceState.getSerializable(ARG_ACCOUNT_TYPE) as AccountType
      this.fragment = supportFragmentManager.getFragment(savedInstanceState, "AccountTypeSelectorFragment") as AccountTypeSelectorFragment
    } else {
      this.accountType = intent.getSerializableExtra(ARG_ACCOUNT_TYPE) as AccountType
      this.fragment = AccountTypeSelectorFragment.newInstance(this.accountType)
    }

    // A restored fragment is already attached by the fragment manager, and this check stops a
    // second copy being added on top of it.
    if (!fragment.isAdded) {
      supportFragmentManager
          .beginTransaction()
          .add(R.id.content_frame, fragment, "AccountTypeSelectorFragment")
          .commit()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // putFragment only accepts a fragment that is currently in the manager, which is why the call
    // is guarded.
    if (fragment.isAdded) {
      supportFragmentManager.putFragment(outState, "AccountTypeSelectorFragment", fragment)
    }

    outState.putSerializable(ARG_ACCOUNT_TYPE, accountType)
  }

  override fun accountTypeSelected(accountType: AccountType) {
    val intent = Intent()
    intent.putExtra(ARG_ACCOUNT_TYPE, accountType)

    // The caller reads the chosen type from the result intent under ARG_ACCOUNT_TYPE, the same key
    // used for the input.
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun cancel() {
    // No result is set here, so the caller receives RESULT_CANCELED with no data.
    finish()
  }

  companion object {
    const val ARG_ACCOUNT_TYPE = "prinefen-account-type-selected"

    fun newIntent(accountType: AccountType, context: Context): Intent =
        Intent(context, AccountTypeSelectorActivity::class.java).also {
          it.putExtra(ARG_ACCOUNT_TYPE, accountType)
        }
  }
}
