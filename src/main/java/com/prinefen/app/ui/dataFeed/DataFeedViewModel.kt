package com.prinefen.app.ui.dataFeed

/**
 * Represents an entire set of data feed headers and information. The main model
 * passed to views.
 */
data class DataFeedViewModel(val models: Map<DataFeedHeaderViewModel, List<DataFeedItemViewModel>>)
