/*
 * A closed set of trackable user actions; getDescription gives the name that Analytics sends for
 * each one.
 */
package com.prinefen.app.models

sealed class AnalyticsEvent {
    /**
     * These are plain classes rather than objects, so each log call creates an instance; only the
     * type matters.
     */
    class PasscodeSet : AnalyticsEvent()
    class MultitaskingSet : AnalyticsEvent()
    class PasscodeChange : AnalyticsEvent()
    class TxCategorised : AnalyticsEvent()
    class TxEdited : AnalyticsEvent()
    class DidLoadDashboard : AnalyticsEvent()
    class DidLoadAllTx : AnalyticsEvent()
    class DidLoadTxDetail : AnalyticsEvent()
    class DidLoadSettings : AnalyticsEvent()
    class DidLoadBudgets : AnalyticsEvent()
    class DidSignOut : AnalyticsEvent()
    class DidHitAccountLimit : AnalyticsEvent()

    /**
     * Because the when is exhaustive over the sealed subclasses, a new event does not compile
     * until it gets a description here.
     */
    fun getDescription(): String {
        return when (this) {
            is PasscodeSet -> "Mobile: PIN Set"
            is MultitaskingSet -> "Mobile: Multitasking Set"
            is PasscodeChange -> "Mobile: PIN Changed"
            is TxCategorised -> "Mobile: Transaction Categorised"
            is TxEdited -> "Mobile: Transaction Updated"
            is DidLoadDashboard -> "Mobile: Accounts View"
            is DidLoadAllTx -> "Mobile: All Transactions View"
            is DidLoadTxDetail -> "Mobile: Transaction View"
            is DidLoadSettings -> "Mobile: Settings View"
            is DidLoadBudgets -> "Mobile: Budgets View"
            is DidSignOut -> "Mobile: Signed Out"
            is DidHitAccountLimit -> "Mobile: Hit Account Limit"
        }
    }
}
