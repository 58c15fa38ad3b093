/*
 * Shows one transaction for editing and sends the user's changes, save requests and delete
 * requests to a presenter. newInstance puts the User and Transaction into the arguments. onCreate
 * reads them back and builds the TxDetailViewModel, and onCreateView binds that view model into
 * the layout, so onCreate has to run first. onActivityCreated connects the widgets so that edits
 * go into the view model and actions go to the presenter or to the host activity's
 * TxDetail.Listener. Results come back through viewState changes and through setCategory,
 * setLabels and setAttachments.
 */
package com.prinefen.app.ui.transactionDetail

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.prinefen.app.R
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.TxDetailItem
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.ErrorDialog
import com.prinefen.app.views.ErrorDialogButtons
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.LoadingButton

import java.util.Calendar

class TxDetailFragment : BaseFragment(), TxDetail.View {
    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_TRANSACTION = "prinefen-transaction-detail"

        /**
         * Both values are required: onCreate reads them back with !!, so a missing entry throws
         * there.
         */
        fun newInstance(user: User, transaction: Transaction): TxDetailFragment {
            val fragment = TxDetailFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            args.putParcelable(ARG_TRANSACTION, transaction)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: TxDetailItem
    private lateinit var viewModel: TxDetailViewModel
    /**
     * Lazy, so the presenter is first built when onCreate calls isCash while it constructs the
     * view model.
     */
    private val presenter: TxDetailPresenter by lazy { TxDetailPresenter(this) }
    private lateinit var user: User
    private lateinit var transaction: Transaction
    private var active: Boolean = false
    private var listener: TxDetail.Listener? = null

    /**
     * Every state except Loading clears isLoading. Saved and Deleted pass the outcome up to the
     * host listener, and Error shows a dialog whose only button returns to Editing.
     */
    override var viewState: TxDetail.ViewState by ViewBinder<TxDetail.ViewState>({ vs ->
        when (vs) {
            is TxDetail.ViewState.Editing -> {
                viewModel.isLoading = false
                // This runs on every return to Editing, including after an error is dismissed, so
                // the attachment count is fetched again each time.
                loadAttachmentsCount()
            }
            is TxDetail.ViewState.Loading -> {
                viewModel.isLoading = true
            }
            is TxDetail.ViewState.Error -> {
                viewModel.isLoading = false

                ErrorDialog.msg(requireContext(), vs.errorMessage,
                        ErrorDialogButtons().apply {
                            negativeButton = (Pair("Dismiss", DialogInterface.OnClickListener { i, _ ->
                                i?.dismiss()
                                viewState = TxDetail.ViewState.Editing()
                            }))
                        }).show()
            }
            is TxDetail.ViewState.Saved -> {
                viewModel.isLoading = false
                // isChanged tells the host whether the saved transaction differs from what was
                // loaded.
                listener?.saved(vs.tx, viewModel.isChanged())
            }
            is TxDetail.ViewState.Deleted -> {
                viewModel.isLoading = false
                listener?.deleted()
            }
        }
    })

    override fun setActive(isActive: Boolean) {
        active = isActive
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            user = it.getParcelable<User>(ARG_USER)!!
            transaction = it.getParcelable<Transaction>(ARG_TRANSACTION)!!
        }
        viewModel = TxDetailViewModel(transaction, presenter.isCash(transaction))
        // This is set before any view exists, so the Editing branch already asks the presenter for
        // attachments during onCreate.
        viewState = TxDetail.ViewState.Editing()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tx_detail, container, false)
        binding.transaction = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<EditText>(R.id.amountEditText)
                .onFocusChangeListener = CurrencyOnFocusChangeListener(viewModel.currencyFormatter)

        // A null isTransfer shows as unchecked. The box is set before its listener is attached, so
        // this initial value is not written back into viewModel.transfer.
        requireView().findViewById<CheckBox>(R.id.is_transfer_checkbox).isChecked = transaction.isTransfer ?: false

        requireView().findViewById<CheckBox>(R.id.is_transfer_checkbox).setOnCheckedChangeListener { _, b ->
            viewModel.transfer = b
        }

        // The review confirmation row is shown only for transactions that need review.
        requireView().findViewById<ConstraintLayout>(R.id.confirm_layout_view).visibility =
            if(viewModel.needsReview) View.VISIBLE else View.GONE

        requireView().findViewById<CheckBox>(R.id.confirmCheckbox).setOnCheckedChangeListener { _, checked ->
            viewModel.confirmReview = checked
            presenter.updateConfirmationToggleOn(checked)
        }

        // The presenter remembers the toggle across transactions. Because the listener above is
        // already attached, checking the box here also runs it, which sets confirmReview and
        // stores true again.
        if(presenter.isConfirmationToggleOn()) {
            // Display toggle as ON
            requireView().findViewById<CheckBox>(R.id.confirmCheckbox).isChecked = true
            // Update our ViewModel
            viewModel.confirmReview = true
        }

        requireView().findViewById<LoadingButton>(R.id.buttonSave).setOnClickListener {
            presenter.updateTransaction(viewModel)
        }

        requireView().findViewById<Button>(R.id.buttonDelete).visibility =
            if(viewModel.isDeleteEnabled) View.VISIBLE else View.GONE

        // Deletion needs a confirmation: "Delete" is the dialog's negative button and calls the
        // presenter, while "Cancel" just closes the dialog.
        requireView().findViewById<Button>(R.id.buttonDelete).setOnClickListener {
            // display alert dialog
            AlertDialog.Builder(context)
                .setMessage("Delete transaction?")
                .setNegativeButton("Delete") { dialogInterface: DialogInterface?, _: Int ->
                    presenter.delete(viewModel)
                    dialogInterface?.dismiss()
                }
                .setNeutralButton("Cancel") { dialogInterface: DialogInterface?, _: Int -> dialogInterface?.dismiss() }
                .show()
        }

        requireView().findViewById<EditText>(R.id.dateEditText).setOnClickListener {
            // The picker opens on the date currently shown in the field. Calendar months are
            // zero-based, so for a date in March the picker receives 2.
            val d = DateHelpers.utilityDateStringToDate(requireView().findViewById<EditText>(R.id.dateEditText).text.toString())

            val calendar = Calendar.getInstance()
            calendar.time = d

            DatePickerDialog(
                requireContext(), dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        requireView().findViewById<EditText>(R.id.categoryEditText).setOnClickListener {
            // The host opens the category chooser, and the chosen value comes back through
            // setCategory.
            listener?.categorySelector(viewModel.category)
        }

        requireView().findViewById<Button>(R.id.addRuleButton).setOnClickListener {
            // This flips the rule field. When it opens, it is prefilled with the payee and the
            // button is highlighted; when it closes, the text is cleared to null and the button
            // goes back to transparent.
            val display = !viewModel.displayCategoryRuleField
            if(display) {
                viewModel.categoryRulePayeeText = viewModel.payee
                requireView().findViewById<Button>(R.id.addRuleButton).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.manateeLight))
                requireView().findViewById<Button>(R.id.addRuleButton).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                viewModel.categoryRulePayeeText = null
                requireView().findViewById<Button>(R.id.addRuleButton).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
                requireView().findViewById<Button>(R.id.addRuleButton).setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
            }

            viewModel.displayCategoryRuleField = display
        }

        // The icon is tinted at startup only if the transaction already has a category.
        viewModel.category?.let { colorCategory(it) }

        requireView().findViewById<EditText>(R.id.labelEditText).setOnClickListener {
            listener?.labelsSelector(viewModel.labels)
        }

        requireView().findViewById<EditText>(R.id.attachmentEditText).setOnClickListener {
            listener?.attachmentsSelector()
        }
    }

    /**
     * The category is stored in the view model and the icon is recoloured to match it.
     */
    override fun setCategory(category: Category) {
        viewModel.category = category
        colorCategory(category)
    }

    override fun setLabels(labels: ArrayList<String>) {
        viewModel.labels = labels
    }

    override fun loadAttachmentsCount() {
        presenter.getAttachments(viewModel)
    }

    /**
     * The first list delivered becomes originalAttachments as the baseline, and later calls only
     * replace attachments. For example, if [a] arrives and then [a, b], the original stays [a].
     */
    override fun setAttachments(attachments: ArrayList<Attachment>) {
        if(viewModel.originalAttachments == null) {
            viewModel.originalAttachments = attachments
        }

        viewModel.attachments = attachments
    }

    /**
     * The Calendar starts at the current moment and only its date fields are replaced. The
     * zero-based month from the picker matches Calendar.MONTH, so no offset is needed.
     */
    private var dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = day

        val etxt = requireView().findViewById<EditText>(R.id.dateEditText)
        etxt.setText(DateHelpers.utilityDateToString(calendar.time))
    }

    private fun colorCategory(category: Category) {
        // When the category has no colour of its own, the icon falls back to the manatee colour.
        requireView().findViewById<ImageView>(R.id.icn_category).setColorFilter(category.colourLitteral() ?: ContextCompat.getColor(requireContext(), R.color.manatee))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement TxDetail.Listener, otherwise attaching this fragment
        // fails immediately.
        if(context is TxDetail.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement TxDetail.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener here means that any later callback reaches nothing, because all
        // uses go through listener?.
        listener = null
    }
}
