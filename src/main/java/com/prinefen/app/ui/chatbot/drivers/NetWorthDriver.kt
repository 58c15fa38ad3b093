/*
 * Loads the user's net worth from the repository and turns the result into a chat MessageFeed for
 * the caller. startDriver makes the request. On success, processNetWorth builds two styled text
 * messages. On failure, processError builds a single apology message. Either feed goes to the same
 * completion callback, and both feeds carry an empty second list.
 */
package com.prinefen.app.ui.chatbot.drivers

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.repository.NetworthRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.NetWorth
import com.prinefen.app.ui.chatbot.models.Action
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageFeed
import com.prinefen.app.ui.chatbot.models.MessageType
import com.prinefen.app.ui.netWorth.NetWorthViewModel
import java.util.ArrayList

class NetWorthDriver(private val user: User,
                     private val networthRepository: NetworthRepository = NetworthRepository()) : MessageDriver {

    /**
     * Holds one entry action whose target is this driver itself.
     */
    override var baseActions = arrayListOf(
        Action(
            "⚖️ Net Worth",
            this
        )
    )

    override fun startDriver(completion: (MessageFeed) -> Unit) {
        // The completion is called from inside the repository callback, so the caller gets a feed
        // only after the request has answered.
        networthRepository.getNetworth(user.id) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    completion(processNetWorth(response.value))

                }
                is ApiResponse.Failure -> {
                    completion(processError(response.exception))
                }
            }
        }
    }

    /**
     * Colours are looked up through the application-wide context, so PrineFenApp.instance must be
     * set before this runs.
     */
    fun processNetWorth(netWorth: NetWorth) : MessageFeed {

        val viewModel = NetWorthViewModel(netWorth)
        val greenColor = ContextCompat.getColor(PrineFenApp.instance.baseContext, R.color.success)
        val redColor = ContextCompat.getColor(PrineFenApp.instance.baseContext, R.color.negative)

        return MessageFeed(arrayListOf(
            Message(MessageType.Text(spannable {
                +"Your net worth is: \n"
                size(1.5F) {
                    // The sign of the total picks the colour: a negative total is drawn red, and
                    // zero or a positive total is drawn green.
                    if (viewModel.total.isNegative) {
                        color(redColor) {
                            +viewModel.totalAmount
                        }
                    } else {
                        color(greenColor) {
                            +viewModel.totalAmount
                        }
                    }
                }
            }.toCharSequence())),
            Message(MessageType.Text(spannable {
                +"Which consists of "
                // Assets are always green and liabilities always red, whatever the sign of their
                // amounts.
                color(greenColor) {
                    typeface(R.font.proxima_nova_sbold) {
                        +viewModel.assets.totalAmount
                    }
                }
                +" in assets, "
                +"and "
                color(redColor) {
                    typeface(R.font.proxima_nova_sbold) {
                        +viewModel.liabilities.totalAmount
                    }
                }
                +" in liabilities."
            }.toCharSequence()))
        ), arrayListOf())

    }

    /**
     * The exception is ignored, so every failure gives the same fixed text and no actions.
     */
    fun processError(e : Throwable) : MessageFeed {
        return MessageFeed(arrayListOf(
            Message(MessageType.Text("Hmmm sorry, there was problem processing your accounts. Try again later."))
        ), arrayListOf())
    }
}
