package com.prinefen.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.data.repository.AuthRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.models.Session
import com.prinefen.stubserver.Api
import com.prinefen.stubserver.Pusher
import com.prinefen.stubserver.Store
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the start and the tests: the API and Pusher replacements on free ports of this machine, the
 * settings that point the app at them, and the launcher's way of starting the activities the app asks for.
 */
object AppHost {

    val store: Store by lazy {
        // On a phone Retrofit sees the Dalvik VM and answers on the main thread; it decides once, when its Platform
        // class loads, so the host names that VM for that moment only (OkHttp keeps its plain JVM platform).
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
        val apiPort = freePort()
        val pusherPort = freePort()
        val store = Store(File("stubs/server/seed.json"), "pusher-placeholder-key", "host-secret")
        val api = Api(store, apiPort)
        api.start()
        Pusher(store, pusherPort).start()
        System.setProperty("prinefen.apiBaseUrl", api.baseUrl)
        System.setProperty("prinefen.pusherHost", "127.0.0.1")
        System.setProperty("prinefen.pusherPort", pusherPort.toString())
        store
    }

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** Runs the main looper until the condition holds, while the app's network calls answer on their threads. */
    fun idleUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** As [idleUntil], letting the main looper's clock run so frames pass (menus and data bindings update on frames). */
    fun waitFor(condition: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /** Runs the main looper's clock on, for the screens' 10-second polling. */
    fun tenSecondsLater() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /** Lays a list out 1080 wide and [height] tall, so it binds the rows that fit. */
    fun layOut(list: RecyclerView, height: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }

    /** Starts the app from its launcher, as the home screen would. */
    fun launch(): Activity {
        store
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun start(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

    /**
     * Signs the seeded user in through the app's own AuthRepository and Session, as the login screen does, then
     * starts the app from its launcher and follows it to the screen it lands on (MainActivity).
     */
    fun signedIn(): Activity {
        store
        var token: AccessTokenInfo? = null
        AuthRepository().login(store.user.email, store.user.password, store.user.mfa_token) {
            token = (it as ApiResponse.Success).value
        }
        idleUntil { token != null }
        Session.saveAuthToken(token!!)
        return next(launch())
    }

    /** Waits for the activity the given one starts next, and starts it. */
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        idleUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return start(intent!!)
    }
}
