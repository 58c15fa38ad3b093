/*
 * Callbacks that MessageEngine posts through its Handler to update the chat view.
 */
package com.prinefen.app.ui.chatbot.models

interface MessageEngineListener {

    fun insert(messages: Message)

    fun displayActions(actions: ArrayList<Action>)

    fun showLoader()

    fun hideActions()
}
