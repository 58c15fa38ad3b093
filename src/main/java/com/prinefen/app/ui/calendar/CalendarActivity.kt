/*
 * Hosts a single CalendarFragment for a User. On first creation the user comes from the launching
 * intent and a new fragment is built from it. After recreation both the user and the fragment
 * instance are read back from the saved bundle. onSaveInstanceState writes them for that path.
 */
package com.prinefen.app.ui.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class CalendarActivity : ProtectedBaseActivity() {

    private lateinit var user: User
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private lateinit var fragment: CalendarFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Calendar"

        if (savedInstanceState != null) {
            // The !! throws if the key is absent. onSaveInstanceState always writes ARG_USER, so a
            // bundle saved here has it.
            user = savedInstanceState.getParcelable<User>(ARG_USER)!!
            // Reuses the instance the fragment manager stored under the tag rather than building a
            // second fragment.
            fragment = supportFragmentManager.getFragment(savedInstanceState, CALENDAR_FRAGMENT_TAG) as CalendarFragment
        } else {
            user = intent.getParcelableExtra<User>(ARG_USER)!!
            fragment = CalendarFragment.newInstance(user)
        }

        // Adds the fragment only when it is not yet attached, so a restored fragment is not put
        // into content_frame twice.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, CALENDAR_FRAGMENT_TAG)
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment only accepts a fragment currently in the manager, hence the guard.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, CALENDAR_FRAGMENT_TAG, fragment)
        }
        outState.putParcelable(ARG_USER, user)
    }

    companion object {
        private const val CALENDAR_FRAGMENT_TAG = "CalendarFragment"
        /**
         * One key serves both the intent extra and the saved-state entry that onCreate reads.
         */
        const val ARG_USER = "prinefen-user"
        /**
         * Callers should build the launch intent here so the extra sits under the key that
         * onCreate reads with !!.
         */
        fun newIntent(user: User, context: Context): Intent {
            return Intent(context, CalendarActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
        }
    }

}
