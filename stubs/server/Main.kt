// Stand-in for the app's API server and Pusher: starts both on 127.0.0.1 from the seed file.
@file:JvmName("Main")
package com.prinefen.stubserver

import java.io.File
import java.util.UUID

/** Arguments (all optional): API port, Pusher port, seed file, Pusher app key. */
fun main(args: Array<String>) {
    val apiPort = args.getOrNull(0)?.toInt() ?: 8089
    val pusherPort = args.getOrNull(1)?.toInt() ?: 8090
    val seedFile = File(args.getOrNull(2) ?: "stubs/server/seed.json")
    val pusherKey = args.getOrNull(3) ?: "pusher-placeholder-key"
    val store = Store(seedFile, pusherKey, UUID.randomUUID().toString())
    val api = Api(store, apiPort)
    val pusher = Pusher(store, pusherPort)
    api.start()
    pusher.start()
    println("API:    ${api.baseUrl}")
    println("Pusher: ws://127.0.0.1:$pusherPort/app/$pusherKey")
    println("App:    -Dprinefen.apiBaseUrl=${api.baseUrl} -Dprinefen.pusherHost=127.0.0.1 -Dprinefen.pusherPort=$pusherPort")
}
