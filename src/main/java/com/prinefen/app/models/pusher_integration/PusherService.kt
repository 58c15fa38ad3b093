/*
 * Keeps one Pusher connection for the current user and subscribes to that user's private channel
 * once connected. It forwards recognised forecast events to the registered listeners.
 * initializeApp must run before subscribe or isSubscribedToChannel, because both dereference
 * pusher with !!. Private-channel authorization goes to the API auth endpoint and carries the
 * session token. reset drops the listeners, the connection and the user together.
 */
package com.prinefen.app.models.pusher_integration

import android.content.pm.PackageManager
import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.source.api.PrineFenService
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Session
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpAuthorizer
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

object PusherService {
    //region CONSTANTS
    private val API_KEY: String by lazy {
        // Read from the manifest meta-data the first time a Pusher instance is built. The cast
        // throws if the key is absent or is not a string.
        val context = PrineFenApp.instance.baseContext
        val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA)
        appInfo.metaData["com.pusher.ApiKey"] as String
    }

    /**
     * The path is joined without a separator, so it is only correct if API_BASE_URL ends with a
     * slash.
     */
    private val ENDPOINT = "${PrineFenService.API_BASE_URL}internal/pusher/auth"
    //endregion

    //region PROPERTIES
    private var pusher: Pusher? = null
    /**
     * Copy-on-write lets listeners register or deregister while an event is being dispatched
     * without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var user: User? = null
    /**
     * Recomputed from user on every read, so it becomes null after reset.
     */
    private val CHANNEL_NAME: String?
        get() = user?.pusher_channel
    //endregion

    //region PUBLIC HELPERS
    fun initializeApp(user: User) {
        this.user = user
        // Disconnecting any earlier instance first keeps repeated calls from leaving two
        // connections open.
        pusher?.disconnect()
        pusher = getPusherInstance()
        pusher!!.connect(object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange?) {
                // Runs on every transition to CONNECTED, reconnects included, and skips
                // subscribing when the client already holds the channel.
                if (change?.currentState == ConnectionState.CONNECTED) {
                    if (!isSubscribedToChannel()) {
                        subscribe()
                    }
                }
            }

            override fun onError(message: String?, code: String?, e: Exception?) {
                Timber.e("PUSHER Error: $message")
            }
        })
    }

    fun reset() {
        this.listeners.clear()
        pusher?.disconnect()
        pusher = null
        user = null
    }

    fun registerListener(listener: Listener) {
        this.listeners += listener
    }

    fun deregisterListener(listener: Listener) {
        this.listeners -= listener
    }
    //endregion

    //region PRIVATE HELPERS

    private fun getPusherInstance(): Pusher {
        val token = Session.safeLoadToken().authToken
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/json"
        // The session token lets the server authorize the private channel subscription.
        headers["Authorization"] = token

        val authorizer = HttpAuthorizer(ENDPOINT).apply {
            setHeaders(headers)
        }

        val options = PusherOptions().setAuthorizer(authorizer)
        // When the prinefen.pusherHost system property is set, the client connects to that host
        // without TLS. It uses the port from prinefen.pusherPort or the default given, and toInt
        // throws on a non-numeric value.
        System.getProperty("prinefen.pusherHost")?.let { options.setHost(it).setWsPort(System.getProperty("prinefen.pusherPort", "8090").toInt()).setUseTLS(false) }

        return Pusher(API_KEY, options)
    }

    internal fun subscribe() {
        // Without a user channel there is nothing to subscribe to.
        if (CHANNEL_NAME == null) {
            return
        }

        // These names are spread into subscribePrivate, so only the forecast events are bound.
        val eventIds = PSPusherEvent.getPSPusherEventStrings().toTypedArray()
        pusher!!.subscribePrivate(CHANNEL_NAME, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String?, e: Exception?) {
                Timber.e("PUSHER Error: $message")
            }

            override fun onSubscriptionSucceeded(channelName: String?) {
                Timber.d("PUSHER: Subscription succeeded")
            }

            override fun onEvent(event: PusherEvent?) {
                if (event == null) {
                    return
                }

                // Names that initialize does not recognise are logged and are not forwarded.
                PSPusherEvent.initialize(event)?.let {
                    fireEventForListeners(it)
                } ?: Timber.e("PUSHER: Pusher Event ID was not recognized")
            }
        }, *eventIds)
    }

    internal fun isSubscribedToChannel(): Boolean {
        if (CHANNEL_NAME == null) {
            return false
        }

        // A non-null private channel from the client counts as subscribed.
        pusher!!.getPrivateChannel(CHANNEL_NAME)?.let {
            return true
        } ?: return false
    }

    private fun unsubscribeToChannel() {
        pusher!!.unsubscribe(CHANNEL_NAME)
    }

    internal fun fireEventForListeners(event: PSPusherEvent) {
        // Listeners are called synchronously on the thread that invoked onEvent.
        for (listener in this.listeners) {
            listener.pusherEventReceived(event)
        }
    }
    //endregion

    interface Listener {
        fun pusherEventReceived(event: PSPusherEvent)
    }
}
