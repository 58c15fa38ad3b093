/*
 * Turns a category's refund_behaviour string into one of three sealed cases.
 */
package com.prinefen.app.data.source.models

sealed class CategoryRefundBehaviour {

    class DebitsAreDeductions: CategoryRefundBehaviour()
    class CreditsAreRefunds: CategoryRefundBehaviour()
    class Default: CategoryRefundBehaviour()

    companion object {
        /**
         * Both null and unknown strings give Default. Each call creates a new instance, so test
         * the result with `is`, not with equality.
         */
        fun getFromString(jsonString: String?): CategoryRefundBehaviour {
            return when (jsonString) {
                "debits_are_deductions" -> DebitsAreDeductions()
                "credits_are_refunds" -> CreditsAreRefunds()
                else -> Default()
            }
        }
    }
}
