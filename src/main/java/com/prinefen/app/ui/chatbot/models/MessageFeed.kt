/*
 * Mutable queue of pending messages, plus the actions offered once those messages run out.
 */
package com.prinefen.app.ui.chatbot.models

data class MessageFeed(var messages: ArrayList<Message>, var actions: ArrayList<Action>)
