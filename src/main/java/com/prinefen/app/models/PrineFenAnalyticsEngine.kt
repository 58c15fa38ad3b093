/*
 * Forwards analytics events to the remote data source and flags some transaction events as
 * delayed.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.api.PrineFenRemoteDataSource

class PrineFenAnalyticsEngine(private val restClient: PrineFenRemoteDataSource = PrineFenRemoteDataSource())
    : AnalyticsEngine {

    override fun sendAnalyticsEvent(name: String, metadata: HashMap<String, String>) {
        restClient.sendEvent(name, metadata, isDelayed(name))
    }

    fun isDelayed(name: String) : Boolean {
        // The list is rebuilt on every call from the descriptions of TxEdited, TxCategorised and
        // DidLoadTxDetail, so any other name is sent with the delayed flag false.
        val delayedActions = arrayListOf(AnalyticsEvent.TxEdited().getDescription(), AnalyticsEvent.TxCategorised().getDescription(), AnalyticsEvent.DidLoadTxDetail().getDescription())
        return delayedActions.contains(name)
    }
}
