/*
 * Defines the transaction detail screen's contract. The view shows a state and takes the category,
 * labels and attachments chosen elsewhere. The listener is asked to open those selectors and is
 * told the final save or delete outcome. The presenter runs updates, deletes and attachment loads,
 * and reports progress by assigning ViewState values to the view.
 */
package com.prinefen.app.ui.transactionDetail

import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction

class TxDetail {

    interface View {

        var viewState: ViewState
        fun isActive(): Boolean
        fun setActive(active: Boolean)

        fun setCategory(category: Category)
        fun setLabels(labels: ArrayList<String>)
        fun loadAttachmentsCount()
        fun setAttachments(attachments: ArrayList<Attachment>)
    }

    interface Listener {

        fun categorySelector(category: Category? = null)
        fun labelsSelector(labelsSelected: ArrayList<String>?)
        fun attachmentsSelector()

        fun saved(transaction: Transaction, didChange: Boolean)
        fun deleted()
    }

    interface Presenter {

        fun updateTransaction(viewModel: TxDetailViewModel)
        fun delete(viewModel: TxDetailViewModel)
        fun getAttachments(viewModel: TxDetailViewModel)

        fun isCash(transaction: Transaction):Boolean

        fun updateConfirmationToggleOn(isOn: Boolean)
        fun isConfirmationToggleOn(): Boolean
    }

    /**
     * The presenter sets Loading before each update or delete request, then one of Saved, Deleted
     * or Error once the repository callback answers.
     */
    sealed class ViewState {

        class Editing: ViewState()
        class Loading: ViewState()
        class Saved(val tx: Transaction): ViewState()
        class Deleted: ViewState()
        class Error(val errorMessage: String): ViewState()
    }
}
