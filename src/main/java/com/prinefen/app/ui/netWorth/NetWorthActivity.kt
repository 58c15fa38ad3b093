/*
 * Hosts a NetWorthFragment for a User received as a parcelable intent extra. It restores both the
 * user and the same fragment instance after recreation, and it adds the fragment only when it is
 * not already attached.
 */
package com.prinefen.app.ui.netWorth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class NetWorthActivity : ProtectedRootBaseActivity() {

    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }

    private lateinit var fragment : NetWorthFragment
    private lateinit var user: User

    companion object {
        const val ARG_USER = "prinefen-user"

        fun newIntent(user: User, context: Context): Intent {
            val intent = Intent(context, NetWorthActivity::class.java)
            intent.putExtra(ARG_USER, user)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Net Worth"

        // On recreation the user comes from the saved bundle and the fragment from the manager's
        // saved reference. On first launch both come from the intent, and the !! throws if the
        // extra is absent.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable<User>(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "NetWorthFragment") as NetWorthFragment
        } else {
            user = intent.getParcelableExtra<User>(ARG_USER)!!
            fragment = NetWorthFragment.newInstance(user)
        }

        // A restored fragment is usually attached already, so this guard keeps a second copy out
        // of content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, "NetWorthFragment")
                    .commit()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment needs a fragment attached to this manager, and the user is always saved so
        // onCreate can read it back under ARG_USER.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "NetWorthFragment", fragment)
        }
        outState.putParcelable(ARG_USER, user)
    }
}
