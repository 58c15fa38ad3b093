/*
 * Wraps Firebase Instance ID calls: one method fetches the current push token asynchronously and
 * hands it to a callback, and the other deletes the instance ID on a background thread and then
 * reads instanceId again.
 */
package com.prinefen.app.models.push_notifications

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import timber.log.Timber
import java.io.IOException

class FirebaseInstanceIDService {

    /**
     * The completion gets null when the task fails, and can also get null when the result carries
     * no token.
     */
    fun retrieveCurrentToken(completion: (token: String?) -> Unit) {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Timber.e("getInstanceId failed", task.exception)
                completion(null)
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result?.token
            completion(token)
        })
    }

    // Delete currently saved token on Firebase
    fun deleteCurrentToken() {
        // deleteInstanceId blocks and can throw IOException, so it runs off the calling thread,
        // and failures are only printed.
        Thread(Runnable {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
                // Reading instanceId after the delete starts a new instance ID request, but its
                // task is never awaited.
                FirebaseInstanceId.getInstance().instanceId
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }).start()
    }
}
