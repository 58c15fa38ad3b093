/*
 * Runs the chat screen. A MessageEngine built from the user in onCreate pushes messages and action
 * choices back through the MessageEngineListener callbacks, which feed two RecyclerView adapters:
 * a vertical message feed and a horizontal row of actions. When the messages adapter reports
 * messageAdded, the feed scrolls to its end and the engine is asked for its next message, so
 * messages can follow one another. onResume also requests a message each time the screen resumes.
 * Tapping an action echoes its title as a user message and then hands the action to the engine.
 */
package com.prinefen.app.ui.chatbot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.ui.chatbot.adapters.ActionsAdapter
import com.prinefen.app.ui.chatbot.adapters.MessagesAdapter
import com.prinefen.app.ui.chatbot.models.Action
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageEngine
import com.prinefen.app.ui.chatbot.models.MessageEngineListener
import com.prinefen.app.ui.chatbot.models.MessageType
import com.prinefen.app.router.Route
import timber.log.Timber

class ChatbotFragment :
    BaseFragment(),
    Chatbot.View,
    MessageEngineListener {

    private var isActive = false
    /**
     * Holds the host activity only between onAttach, which requires it to implement
     * Chatbot.Listener, and onDetach, which clears it.
     */
    private var listener: Chatbot.Listener? = null
    private lateinit var user: User

    /**
     * Created in onCreate, so the adapter callbacks and onResume rely on onCreate having run
     * first.
     */
    internal lateinit var messageEngine: MessageEngine
    internal val messageAdapter by lazy {
        MessagesAdapter(
            object : MessagesAdapter.OnItemClickListener {
                override fun invoke(route: Route) {
                    route.navigate()
                }

                // Scrolls the feed to its last item, then asks the engine for the next message. If
                // the engine answers by inserting another message, the feed keeps advancing one
                // message at a time.
                override fun messageAdded() {
                    requireView().findViewById<RecyclerView>(R.id.chatFeed)
                        .scrollToPosition(
                            requireView().findViewById<RecyclerView>(R.id.chatFeed)
                                .adapter!!.itemCount - 1
                        )
                    messageEngine.nextMessage()
                }
            }
        )
    }

    private val actionsAdapter by lazy {
        ActionsAdapter(
            object : ActionsAdapter.OnItemClickListener {
                // The chosen action is placed in the feed as user-authored text before the engine
                // runs it, so anything the engine adds in reply appears below it.
                override fun invoke(action: Action) {
                    // Insert the selected action as a user message
                    val userMessage = Message(
                        MessageType.Text(action.title),
                        isUser = true
                    )
                    messageAdapter.addItem(userMessage)
                    messageEngine.actionRunner(action)
                }
            }
        )
    }

    // Active State of the Chatbot
    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    // Active State of the Chatbot
    override fun isActive(): Boolean = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        // Without arguments, user stays uninitialised and the MessageEngine line throws.
        // newInstance always sets them.
        arguments?.let { bundle ->
            this.user = bundle.getParcelable(ARG_USER)!!
        }
        messageEngine = MessageEngine(user = user, listener = this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        // Returns null when there is no container, in which case no chat view is created.
        return container?.inflate(R.layout.fragment_chatbot).also {
            setHasOptionsMenu(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")
        // The adapters are attached only once the view exists. Both are lazy, so the first access
        // here creates them.
        with(requireView().findViewById<RecyclerView>(R.id.chatFeed)) {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = messageAdapter
        }

        with(requireView().findViewById<RecyclerView>(R.id.optionsFeed)) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = actionsAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks the engine for its next message, which is what starts the feed when the
        // screen appears.
        messageEngine.nextMessage()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host cannot receive navigation calls.
        if (context is Chatbot.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement Chatbot.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun insert(message: Message) {
        // Every engine callback returns early while isActive(), which reports isAdded, is false.
        // Messages produced when the fragment is not added are dropped rather than queued.
        if (!isActive()) return

        Timber.d("Adding Message: ${message.message}")
        messageAdapter.addItem(message)
        scrollToBottom()
    }

    override fun displayActions(actions: ArrayList<Action>) {
        if (!isActive()) return

        requireView().findViewById<RecyclerView>(R.id.optionsFeed).visibility = View.VISIBLE
        actionsAdapter.newItems(actions)
        scrollToBottom()
    }

    override fun hideActions() {
        if (!isActive()) return
        requireView().findViewById<RecyclerView>(R.id.optionsFeed).visibility = View.GONE
    }

    override fun showLoader() {
        // Also checks view, so a loader request that arrives before the view exists, or after it
        // is gone, does nothing.
        if (!isActive() || view == null) return
        messageAdapter.showLoader()
        scrollToBottom()
    }

    /**
     * Scrolls to the last index, itemCount - 1. For example, with 5 items it scrolls to position
     * 4.
     */
    private fun scrollToBottom() {
        requireView().findViewById<RecyclerView>(R.id.chatFeed)
            .scrollToPosition(
                requireView().findViewById<RecyclerView>(R.id.chatFeed).adapter!!.itemCount - 1
            )
    }

    companion object {
        private const val ARG_USER = "prinefen-user"

        /**
         * Stores the user in the argument bundle, so onCreate can read it back even after the
         * system recreates the fragment.
         */
        fun newInstance(user: User): ChatbotFragment =
            ChatbotFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(ARG_USER, user)
                }
            }
    }
}
