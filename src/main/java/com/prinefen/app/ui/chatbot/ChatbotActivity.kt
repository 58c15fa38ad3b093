/*
 * Hosts the chatbot fragment under a toolbar titled with the bot's name and acts as its
 * Chatbot.Listener, passing each route to its own navigate(). The user arrives as a parcelable
 * intent extra. On recreation, both the user and the fragment instance are restored from the saved
 * bundle under the "ChatbotFragment" tag. The fragment is added to content_frame only when it is
 * not already attached.
 */
package com.prinefen.app.ui.chatbot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Route
import com.prinefen.app.ui.base.ProtectedBaseActivity

class ChatbotActivity : ProtectedBaseActivity(), Chatbot.Listener {

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private lateinit var user: User
    private lateinit var fragment: ChatbotFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = Chatbot.name

        // Reusing the saved fragment instead of calling newInstance keeps the existing chat. A
        // missing user in either the bundle or the intent throws here through !!.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            fragment = supportFragmentManager.getFragment(savedInstanceState, "ChatbotFragment") as ChatbotFragment
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            fragment = ChatbotFragment.newInstance(user)
        }

        // After recreation the restored fragment is normally already added, so this check prevents
        // a second copy from being placed in content_frame.
        if (!fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment, "ChatbotFragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_USER, user)
        // Stores the fragment reference under the same tag that onCreate reads back, so the two
        // keys must stay in step.
        supportFragmentManager.putFragment(outState, "ChatbotFragment", fragment)
    }

    override fun navigate(route: Route) {
        route.navigate()
    }

    companion object {
        const val ARG_USER = "prinefen-user"

        const val ARG_ACCOUNT = "prinefen-account-created"

        /**
         * Only ARG_USER is written, which is the extra onCreate reads when there is no saved
         * state.
         */
        fun newIntent(user: User, context: Context) =
            Intent(context, ChatbotActivity::class.java).apply {
                putExtra(ARG_USER, user)
            }
    }
}
