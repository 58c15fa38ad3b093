/*
 * Hosts the balances settings screen: a toolbar with an up button and one BalancesSettingsFragment
 * in the content frame for a given User. Callers start it through newIntent, which puts the User
 * in the intent extras under ARG_USER. On first creation the user comes from the intent and a new
 * fragment is built. After recreation, the user and the fragment are read back from the bundle
 * that onSaveInstanceState filled.
 */
package com.prinefen.app.ui.balancesSettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class BalancesSettingsActivity : ProtectedBaseActivity() {
	
	companion object {
		
		const val ARG_USER = "prinefen-user"
		
		fun newIntent(user: User, context: Context): Intent {
			val i = Intent(context, BalancesSettingsActivity::class.java)
			i.putExtra(ARG_USER, user)
			return i
		}
	}
	
	private lateinit var fragment: BalancesSettingsFragment
	private lateinit var user: User
	
	private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_basic_container)
		setSupportActionBar(toolbar)
		
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.title = "Balances Settings"
		
		if (savedInstanceState != null) {
			// This is done by the system, so can be force unwrapped
			user = savedInstanceState.getParcelable(ARG_USER)!!
			val f = supportFragmentManager.getFragment(savedInstanceState, "BalancesSettingsFragment")
			// This is done by the system, so can be force unwrapped
			fragment = f as BalancesSettingsFragment
		} else {
			// This has already been set on the intent, so can be force unwrapped
			user = intent.getParcelableExtra(ARG_USER)!!
			fragment = BalancesSettingsFragment.newInstance(user)
		}
		
		// A fragment restored from saved state may already be attached, and this check keeps it
		// from being added a second time.
		if (!fragment.isAdded) {
			supportFragmentManager.beginTransaction()
				.add(R.id.content_frame, fragment, "BalancesSettingsFragment")
				.commit()
		}
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		
		// Only an attached fragment can be stored with putFragment. The user is always saved, so
		// onCreate can read it back.
		if (fragment.isAdded) supportFragmentManager.putFragment(outState, "BalancesSettingsFragment", fragment)
		outState.putParcelable(ARG_USER, user)
	}
}
