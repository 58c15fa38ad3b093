/*
 * Hosts the event detail fragment for one user and event id, both passed in the Intent from
 * newIntent. On first creation it reads them from that Intent and builds a new fragment. After
 * recreation it restores them, and the same fragment, from the Bundle filled by
 * onSaveInstanceState. It closes itself when eventChangeFinished is called.
 */
package com.prinefen.app.ui.eventDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class EventDetailActivity : ProtectedBaseActivity(), EventDetail.Listener {
    companion object {
        const val ARG_USER = "prinefen-user"
        const val ARG_EVENT_ID = "prinefen-event-id"

        /**
         * The extras use the same keys that onCreate reads back, and User goes in as a Parcelable.
         */
        fun newIntent(user: User, eventId: String, context: Context): Intent {
            val intent = Intent(context, EventDetailActivity::class.java)
            intent.putExtra(ARG_USER, user)
            intent.putExtra(ARG_EVENT_ID, eventId)
            return intent
        }
    }

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private lateinit var fragment: EventDetailFragment
    private lateinit var user: User
    private lateinit var eventId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container_no_shadow)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        supportActionBar?.elevation = 0f
        toolbar.translationZ = 0.1f
        // A non-null Bundle means recreation, so values come from onSaveInstanceState rather than
        // the Intent; each !! crashes if a value is missing.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            eventId = savedInstanceState.getString(ARG_EVENT_ID)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "EventDetailFragment") as EventDetailFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            eventId = intent.getStringExtra(ARG_EVENT_ID)!!
            fragment = EventDetailFragment.newInstance(user, eventId)
        }

        // A restored fragment may already be attached, so it is added only once, which keeps
        // content_frame from holding two copies.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, fragment, "EventDetailFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment needs an added fragment; the tag matches the one getFragment uses in
        // onCreate.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "EventDetailFragment", fragment)
        }
        outState.putParcelable(ARG_USER, user)
        outState.putString(ARG_EVENT_ID, eventId)
    }

    override fun eventChangeFinished() {
        finish()
    }
}
