/*
 * Runs a chat by taking a MessageFeed one message per nextMessage call, handing it to the
 * listener, and showing the feed's actions once no messages are left. It starts with a greeting
 * feed and the base actions collected from its drivers. When an action is chosen, actionRunner
 * asks that action's driver for a new feed, and the update lambda installs it and resumes
 * nextMessage. Every listener call is posted through the Handler with a default 750 ms delay.
 */
package com.prinefen.app.ui.chatbot.models

import android.os.Handler
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.getReadableTimeHourString
import com.prinefen.app.ui.chatbot.drivers.MessageDriver
import com.prinefen.app.ui.chatbot.drivers.NetWorthDriver
import timber.log.Timber
import java.util.Date

class MessageEngine(val user: User, private val listener: MessageEngineListener) {

    private var messageDrivers = arrayListOf<MessageDriver>()
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the engine must
     * be created on a thread that has one.
     */
    private var handler = Handler()
    private var feed: MessageFeed


    /**
     * Passed to drivers as their completion: it swaps in the driver's feed and immediately emits
     * its first message.
     */
    private val update = { feed: MessageFeed ->
        this.feed = feed
        nextMessage()
    }

    private val baseActions: ArrayList<Action>

    init {
        messageDrivers.add(NetWorthDriver(user))
        // Merges the drivers' base actions into one list, in the order the drivers were added.
        baseActions = ArrayList(messageDrivers.flatMap { it.baseActions })
        feed = MessageFeed(arrayListOf(
            Message(MessageType.Text("Good ${Date().getReadableTimeHourString()} ${user.name}! \uD83D\uDC4B")),
            Message(MessageType.Text("How can I help you?")),
        ), ArrayList(baseActions))
    }

    fun nextMessage() {
        if (feed.messages.isNotEmpty()) {
            val message = feed.messages.first()
            Timber.d("Message: ${message.message}")
            // Removing the message before it is inserted means the next call takes the following
            // one.
            feed.messages.remove(message)
            listener.hideActions()
            insertMessage(message)
        } else if (feed.actions.isNotEmpty()) {
            displayActions(feed.actions)
        } else {
            // If both lists are empty, the feed is reset to the base actions, so the recursive
            // call displays those actions when there are any.
            feed = MessageFeed(arrayListOf(), ArrayList(baseActions))
            nextMessage()
        }
    }

    fun actionRunner(action: Action) {
        listener.hideActions()
        showLoader()
        action.driver.startDriver(update)
    }

    private fun showLoader(afterDelay: Long = 750) {
        val runnable = Runnable {
            listener.showLoader()
        }
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, afterDelay)
    }

    private fun insertMessage(message: Message, afterDelay: Long = 750) {
        val runnable = Runnable {
            listener.insert(message)
        }
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, afterDelay)
    }

    private fun displayActions(actions: List<Action>, afterDelay: Long = 750) {
        val runnable = Runnable {
            // This reads feed.actions when the runnable runs, not the actions parameter, so a feed
            // replaced during the delay shows its own actions.
            listener.displayActions(feed.actions)
        }
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, afterDelay)
    }
}
