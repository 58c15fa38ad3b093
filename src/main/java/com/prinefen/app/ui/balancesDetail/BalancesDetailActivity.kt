/*
 * Hosts the balances detail fragment for one user passed in through the launching intent. On a
 * fresh start it builds the fragment from that user. After recreation it restores both the user
 * and the same fragment instance from the saved bundle. It adds the fragment to the content frame
 * only when it is not already attached.
 */
package com.prinefen.app.ui.balancesDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class BalancesDetailActivity : ProtectedBaseActivity() {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private lateinit var user : User
    private lateinit var fragment : BalancesDetailFragment

    companion object {
        const val ARG_USER = "prinefen-user"

        fun newIntent(user : User, context: Context) : Intent {
            val intent = Intent(context, BalancesDetailActivity::class.java)
            intent.putExtra(ARG_USER, user)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = "Balances"
        }
        // A non-null bundle means onSaveInstanceState ran earlier and stored the user under
        // ARG_USER; a missing user or fragment throws here.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment= supportFragmentManager.getFragment(savedInstanceState,"BalancesDetailFragment") as BalancesDetailFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = BalancesDetailFragment.newInstance(user)
        }
        // Skips the add when the restored fragment is already attached, so the frame does not get
        // a second copy.
        if(!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame,fragment,"BalancesDetailFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(fragment.isAdded) {
            supportFragmentManager.putFragment(outState,"BalancesDetailFragment",fragment)
        }
        outState.putParcelable(ARG_USER,user)
    }

}
