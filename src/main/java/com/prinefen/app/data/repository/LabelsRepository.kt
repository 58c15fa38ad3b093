/*
 * Keeps the shared LabelStore of label strings in step with the server for one user. Building the
 * repository starts one getLabels run whose callback only logs. getLabels first hands back any
 * cached labels, then asks the remote source. A server list that covers every cached label
 * replaces the store; otherwise only the labels not yet stored are appended.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.store.localStores.LabelStore
import timber.log.Timber

class LabelsRepository(private val userId: Int,
                       private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource()
) {
    /**
     * Refers to the LabelStore object itself, so every instance of this class reads and writes the
     * same labels.
     */
    private val labelStore = LabelStore

    /**
     * Starts a fetch as soon as the repository is constructed, so the store fills without any
     * caller asking, and the results are only logged.
     */
    init {
        getLabels(object: LabelsRepository.FetchLabelsCallback {
            override fun onLabelsLoaded(labels: ArrayList<String>) {
                Timber.i("Loaded Labels")
            }

            override fun onServerError(e: Throwable) {
                Timber.i("Server error loading labels")
            }

            override fun onDataNotAvailable(message: String?) {
                Timber.i("Data Not Available")
            }
        })
    }

    interface FetchLabelsCallback {
        fun onLabelsLoaded(labels: ArrayList<String>)
        fun onServerError(e: Throwable)
        fun onDataNotAvailable(message: String?)
    }

    fun contains(label: String): Boolean {
        return labelStore.contains(label)
    }

    /**
     * The callback can fire twice: once at once with cached labels when the store is non-empty,
     * and again after the remote reply. With an empty store, only the remote reply can reach it.
     */
    fun getLabels(callback: FetchLabelsCallback) {
        if(labelStore.isNotEmpty()) {
            callback.onLabelsLoaded(labelStore.labels)
        }

        prineFenRemoteData.getLabels(userId) {
            when(it) {
                is Result.Ok -> {
                    val newLabels = it.value
                    // Example: stored [a, b] and server [a, b, c] replaces the store with [a, b,
                    // c] and notifies. Stored [a, d] and server [a, c] leaves d uncovered, so the
                    // delta [c] is appended and the store becomes [a, d, c].
                    if(newLabels.containsAll(labelStore.labels)) {
                        labelStore.refresh(ArrayList(newLabels))
                        callback.onLabelsLoaded(labelStore.labels)
                    } else {
                        val delta: ArrayList<String> = arrayListOf()
                        newLabels.forEach {label ->
                            if(!labelStore.contains(label)) {
                                delta.add(label)
                            }
                        }
                        labelStore.append(delta)
                    }
                }
                is Result.Error -> {
                    // Both kinds of failure result are reported as missing data with the
                    // exception's message, and onServerError is not called here.
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
                is Result.Exception -> {
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }
}
