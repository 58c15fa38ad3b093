/*
 * Hosts the about screen by placing one AboutFragment for a User into the content frame under the
 * tag "AboutFragment". On first launch the user comes from the intent; after recreation both the
 * user and the fragment instance come from the saved bundle. onSaveInstanceState writes the same
 * keys that onCreate reads back.
 */
package com.prinefen.app.ui.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class AboutActivity : ProtectedBaseActivity() {

    companion object {

        private const val ARG_USER = "prinefen-user"

        /**
         * Launch the screen through this intent: onCreate asserts the user extra is present and
         * throws if it is missing.
         */
        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, AboutActivity::class.java).apply {
                // The cast selects the Parcelable overload of putExtra, and it fails at runtime if
                // User does not implement Parcelable.
                this.putExtra(ARG_USER, user as Parcelable)
            }
        }
    }

    private lateinit var user: User

    private lateinit var fragment: AboutFragment

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "About"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(
                savedInstanceState, "AboutFragment"
            ) as AboutFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = AboutFragment.newInstance(user)
        }

        // A fragment restored by the fragment manager is already added, so this check keeps a
        // second copy out of content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, fragment, "AboutFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment only accepts a fragment attached to this manager, so it is saved only when
        // added.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(
                outState, "AboutFragment", fragment
            )
        }
        outState.putParcelable(ARG_USER, user as Parcelable)
    }

}
