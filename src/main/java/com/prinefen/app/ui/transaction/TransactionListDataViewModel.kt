/*
 * Holds transactions grouped under date sections, kept in the sorted order of the section keys,
 * together with the display type they belong to.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import java.util.SortedMap

data class TransactionListDataViewModel(
    val transactions: SortedMap<DateSectionViewData, List<TxViewData>>,
    override val displayType: TransactionDisplayType
) : TransactionListViewModel
