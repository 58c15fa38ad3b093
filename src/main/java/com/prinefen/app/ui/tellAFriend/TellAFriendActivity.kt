/*
 * Hosts the Tell-a-Friend fragment in a basic container layout with an up-enabled toolbar, and
 * acts as the fragment's Listener. On first creation it adds a new fragment. After recreation it
 * takes back the instance saved in the state bundle under TAG. Sharing a code launches a system
 * chooser over a plain-text send intent.
 */
package com.prinefen.app.ui.tellAFriend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prinefen.app.R
import com.prinefen.app.ui.base.ProtectedRootBaseActivity

class TellAFriendActivity : ProtectedRootBaseActivity(), TellAFriend.Listener {

    private val toolbar: androidx.appcompat.widget.Toolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar) }
    private lateinit var fragment: TellAFriendFragment

    companion object {
        // Tag used both for the fragment transaction and the saved instance state
        private const val TAG = "TellAFriendFragment"

        fun newIntent(context: Context): Intent {
            return Intent(context, TellAFriendActivity::class.java)
        }

        fun getTellAFriendShareIntent(code: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Here's one free month of PrineFen Premium!")
            intent.putExtra(Intent.EXTRA_TEXT, code)
            // The code travels as the message body, and wrapping the intent in a chooser lets the
            // user pick the target app each time.
            return Intent.createChooser(intent, "Share Tell-a-Friend link")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Tell-a-Friend"

        fragment = if (savedInstanceState != null) {
            supportFragmentManager.getFragment(savedInstanceState, TAG) as TellAFriendFragment
        } else {
            TellAFriendFragment.newInstance()
        }

        // A restored fragment is already added, so this check keeps it from being added a second
        // time into content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, fragment, TAG).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putFragment only accepts a fragment held by this manager, hence the guard.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, TAG, fragment)
        }
    }

    override fun shareTellAFriendCode(code: String) {
        startActivity(getTellAFriendShareIntent(code))
    }
}
