/*
 * Groups item rows under their status header for one screen state.
 */
package com.prinefen.app.ui.legacyBankFeed

data class LegacyBankFeedViewModel (
    val models: Map<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>>
)
