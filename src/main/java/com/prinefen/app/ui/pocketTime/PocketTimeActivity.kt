/*
 * Hosts one PocketTimeFragment for one user under a toolbar with an up button. The user comes in
 * as a parcelable intent extra and is handed to the fragment's arguments. When the activity is
 * recreated, both the user and the fragment come back from the saved state bundle rather than from
 * the intent.
 */
package com.prinefen.app.ui.pocketTime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class PocketTimeActivity : ProtectedBaseActivity() {

    companion object {

        private const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, PocketTimeActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

    private lateinit var user: User
    private lateinit var fragment: PocketTimeFragment

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.title = "Reminder Settings"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager has already restored the fragment, so the saved
        // reference is looked up instead of building a new one. The !! makes a missing user fail
        // here.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, PocketTimeFragment::class.java.simpleName) as PocketTimeFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = PocketTimeFragment.newInstance(user)
        }

        // This guard keeps a restored fragment from being added a second time.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, PocketTimeFragment::class.java.simpleName)
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment only accepts a fragment that is currently in the manager, which is why
        // isAdded is checked first.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, PocketTimeFragment::class.java.simpleName, fragment)
        }

        outState.putParcelable(ARG_USER, user)
    }
}
