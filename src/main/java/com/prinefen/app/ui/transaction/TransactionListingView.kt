/*
 * Presenter sets viewState only while isActive is true.
 */
package com.prinefen.app.ui.transaction

interface TransactionListingView {

  var viewState:
          TransactionListViewState
  var isActive:
          Boolean
}
