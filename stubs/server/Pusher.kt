// Stand-in for Pusher: a WebSocket server speaking enough of Pusher's protocol 7 for the app's private channel.
package com.prinefen.stubserver

import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class Pusher(private val store: Store, port: Int) : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {

    private val json = store.moshi.adapter(Any::class.java)
    private val socketIds = ConcurrentHashMap<WebSocket, String>()
    private val channels = ConcurrentHashMap<WebSocket, MutableSet<String>>()

    init {
        isReuseAddr = true
        store.pusherTrigger = { channel, event -> trigger(channel, event, "{}") }
    }

    private fun send(conn: WebSocket, event: String, data: Any, channel: String? = null) {
        val frame = mutableMapOf<String, Any>("event" to event, "data" to if (data is String) data else json.toJson(data))
        channel?.let { frame["channel"] = it }
        conn.send(json.toJson(frame))
    }

    /**
     * The protocol parameter is ignored, so every version connects, whereas Pusher closes a
     * connection asking for an unsupported protocol version with code 4007.
     */
    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        // The client connects to /app/{key}?protocol=7&...
        val key = handshake.resourceDescriptor.substringAfter("/app/", "").substringBefore('?')
        if (key != store.pusherKey) {
            send(conn, "pusher:error", mapOf("code" to 4001, "message" to "App key $key not in this cluster"))
            conn.close(4001, "Unknown app key")
            return
        }
        val socketId = "${Random.nextInt(1, 999_999)}.${Random.nextInt(1, 999_999)}"
        socketIds[conn] = socketId
        channels[conn] = ConcurrentHashMap.newKeySet()
        send(conn, "pusher:connection_established", mapOf("socket_id" to socketId, "activity_timeout" to 120))
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val frame = json.fromJson(message) as? Map<*, *> ?: return
        val data = frame["data"].let { if (it is String) json.fromJson(it) else it } as? Map<*, *>
        // Client events are dropped here, while Pusher can relay them on private channels when the
        // app enables them.
        when (frame["event"]) {
            "pusher:ping" -> send(conn, "pusher:pong", "{}")
            "pusher:subscribe" -> {
                val channel = data?.get("channel") as? String ?: return
                // Only "private-" channels are checked here, so "presence-" channels join with no
                // signature and get no member list, unlike Pusher, which requires a signature with
                // channel_data for them.
                val signed = channel.startsWith("private-").not() ||
                    data["auth"] == store.pusherSignature(socketIds[conn] ?: "", channel)
                if (signed) {
                    channels[conn]?.add(channel)
                    send(conn, "pusher_internal:subscription_succeeded", "{}", channel)
                } else {
                    send(conn, "pusher:error", mapOf("code" to null, "message" to "Invalid signature for channel $channel"))
                }
            }
            "pusher:unsubscribe" -> (data?.get("channel") as? String)?.let { channels[conn]?.remove(it) }
        }
    }

    fun trigger(channel: String, event: String, data: String) {
        channels.filterValues { channel in it }.keys.forEach { send(it, event, data, channel) }
        println("pusher: $event on $channel")
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        socketIds.remove(conn)
        channels.remove(conn)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        System.err.println("pusher: ${ex.message}")
    }

    override fun onStart() {}
}
