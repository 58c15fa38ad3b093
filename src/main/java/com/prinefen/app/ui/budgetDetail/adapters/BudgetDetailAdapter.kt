/*
 * Builds the budget detail list adapter by registering one delegate adapter for each integer view
 * type. The two click listeners are passed straight to the delegates that need them: the trends
 * row and the transaction rows.
 */
package com.prinefen.app.ui.budgetDetail.adapters

import com.prinefen.app.adapters.MultiSectionedViewAdapter
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.adapters.TxDelegateAdapter
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import com.prinefen.app.ui.budgetDetail.BudgetCategoryViewModel

class BudgetDetailAdapter(
        trendsClickListener: BudgetDetailTrendsDelegateAdapter.OnItemClickListener,
        transactionClickListener: TransactionAdapter.OnItemClickListener
) : MultiSectionedViewAdapter<BudgetCategoryViewModel, DateSectionViewData, TxViewData>(
        // view type to delegate adapter
        arrayListOf(
        Pair(11, BudgetDetailCategoryParentDelegateAdapter()),
        Pair(12, BudgetDetailCategoryChildDelegateAdapter()),
        Pair(22, BudgetDetailTrendsDelegateAdapter(trendsClickListener)),
        Pair(4, TxDelegateAdapter(transactionClickListener))
)) {

}
