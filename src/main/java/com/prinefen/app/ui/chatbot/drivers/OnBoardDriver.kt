/*
 * Implements the onboarding conversation as a MessageDriver, offering a single base action "Start"
 * that points back to this driver. startDriver builds the greeting sequence: a time-of-day
 * greeting with the user's name, a styled introduction, the avatar image and an alpha notice. The
 * texts and colour are read through the application instance rather than a passed Context.
 */
package com.prinefen.app.ui.chatbot.drivers

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.getReadableTimeHourString
import com.prinefen.app.extensions.spannable
import com.prinefen.app.ui.chatbot.models.Action
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageFeed
import com.prinefen.app.ui.chatbot.models.MessageType
import java.util.Date

class OnBoardDriver(private val user: User) : MessageDriver{
    /**
     * Because the action's driver is this instance, choosing it in MessageEngine.actionRunner
     * calls this instance's startDriver.
     */
    override var baseActions: ArrayList<Action> = arrayListOf(Action("Start", this))

    override fun startDriver(completion: (MessageFeed) -> Unit) {
        // The !! throws if getDrawable returns null for the avatar resource.
        val logo = ContextCompat.getDrawable(PrineFenApp.instance, R.drawable.ic_error_purple_avatar)!!
        // The onboarding messages are built but not passed to completion.
        val messages = arrayListOf(
            Message(MessageType.Text("Good ${Date().getReadableTimeHourString()} ${user.name}! \uD83D\uDC4B")),
            Message(MessageType.Text(spannable {
                +"I'm "
                // Each highlighted name is nested in a color block and then a size(1.2f) block, so
                // both spans cover the same text.
                color(ContextCompat.getColor(PrineFenApp.instance, R.color.purpleLight)) {
                    size(1.2f) {
                        +"Mona"
                    }
                }
                +"\n\nA personal financial assistant created by "
                color(ContextCompat.getColor(PrineFenApp.instance, R.color.purpleLight)) {
                    size(1.2f) {
                        +"PrineFen"
                    }
                }
            }.toCharSequence())),
            Message(MessageType.Image(logo, width = 75f)),
            Message(MessageType.Text("I'm currently in alpha, so please treat me nicely \uD83E\uDD17."))
        )
        val actions = arrayListOf<Action>()
    }
}
