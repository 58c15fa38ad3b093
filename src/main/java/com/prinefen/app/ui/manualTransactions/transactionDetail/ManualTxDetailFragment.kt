/*
 * Collects the fields of a manual transaction in a fragment and passes saving to a presenter.
 * onCreate builds a ManualTxDetailViewModel from the fragment arguments, and onCreateView binds it
 * to the layout. onActivityCreated wires each widget so its edits land in that view model.
 * Category, label and attachment picking goes to the host activity through
 * ManualTxDetail.Listener, and the results come back through setCategory, setLabels and
 * setAttachments. The presenter reports progress by assigning viewState, which sets the view
 * model's loading flags, shows errors, or tells the host the save finished.
 */
package com.prinefen.app.ui.manualTransactions.transactionDetail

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
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.prinefen.app.R
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.TxManualItem
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.SubscriptionAccountCreationAllowedCallback
import com.prinefen.app.models.SubscriptionHelper
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.ErrorDialog
import com.prinefen.app.views.ErrorDialogButtons
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.LoadingButton
import java.util.Calendar
import java.util.Date
import timber.log.Timber

/**
 * Acts as the ManualTxDetail.View for its presenter. The host Context must implement
 * ManualTxDetail.Listener, because onAttach rejects any other host.
 */
class ManualTxDetailFragment  : BaseFragment(), ManualTxDetail.View {

    private var listener: ManualTxDetail.Listener? = null

    /**
     * Built on first use with this fragment as its view, so no presenter exists until a button or
     * account check calls it.
     */
    private val presenter : ManualTxDetailPresenterImpl by lazy {
        ManualTxDetailPresenterImpl(this)
    }

    /**
     * The next four fields are set in order by onCreate, onCreateView and onActivityCreated. Any
     * code that reads one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var user:User
    private lateinit var binding: TxManualItem
    private lateinit var viewModel: ManualTxDetailViewModel
    private lateinit var currencyOnFocusChangeListener : CurrencyOnFocusChangeListener

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_ACCOUNTS = "prinefen-user-accounts"
        private const val ARG_ACCOUNT_SELECTED = "prinefen-user-cash-account"

        /**
         * When selectedAccount is null no key is written, so onCreate reads a null account and
         * falls back to the user's base currency.
         */
        fun newInstance(user: User, accounts:ArrayList<Account>, selectedAccount: Account? = null) =
            ManualTxDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USER,user)
                    putParcelableArrayList(ARG_ACCOUNTS, accounts)
                    selectedAccount?.let { putParcelable(ARG_ACCOUNT_SELECTED,selectedAccount) }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var accounts = arrayListOf<Account>()
        var account : Account? = null

        // The fragment needs arguments from newInstance. A missing user or account list fails on
        // the !! calls, and with no bundle at all user stays unset.
        arguments?.let {
            user =  it.getParcelable(ARG_USER)!!
            accounts = it.getParcelableArrayList(ARG_ACCOUNTS)!!
            account = it.getParcelable(ARG_ACCOUNT_SELECTED)
        }

        // Starts a blank transaction: zero amount, current date, not a transfer, no labels. The
        // currency comes from the selected account, else the user's base currency. The final
        // callback swaps the amount formatter to the currency of the object it receives. It reads
        // currencyOnFocusChangeListener, so it only works once onActivityCreated has run.
        viewModel = ManualTxDetailViewModel(
            null,
            account,
            accounts,
            0.00,
            Date(),
            false,
            null,
            null,
            arrayListOf<String>(),
            account?.currencyCode ?: user.base_currency_code,
            {
                currencyOnFocusChangeListener.currencyFormatter = CurrencyService.getFormatter(it.currencyCode)
            }
        )


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val layout = R.layout.fragment_tx_create_cash
        // Data binding ties the layout to the view model, so changes to the view model's
        // properties are what refresh the screen.
        binding = DataBindingUtil.inflate(inflater, layout, container, false)
        binding.transaction = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Timber.d("onActivityCreated")

        view!!.findViewById<CheckBox>(R.id.isTransferCheckbox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.isTransfer = isChecked
            }

        view!!.findViewById<Button>(R.id.buttonNewAccount).setOnClickListener {
            createNewCashAccount()
        }

        // The Boolean is the add-another flag. It returns inside ViewState.Saved and picks between
        // listener.saved and listener.savedAddAnother.
        view!!.findViewById<LoadingButton>(R.id.buttonSave).setOnClickListener {
            presenter.createTransaction(viewModel,false)
        }

        view!!.findViewById<Button>(R.id.buttonSaveAndAdd).setOnClickListener {
            presenter.createTransaction(viewModel,true)
        }

        // You add it like this and the selected account will send the new formatter or the user's default
        currencyOnFocusChangeListener = CurrencyOnFocusChangeListener(viewModel.currencyFormatter)
        view!!.findViewById<EditText>(R.id.amountEditText)
            .onFocusChangeListener = currencyOnFocusChangeListener


        // Seeds the picker with the date already shown in the field, so reopening it starts on the
        // last choice.
        view!!.findViewById<EditText>(R.id.dateEditText).setOnClickListener {
                val date = DateHelpers.utilityDateStringToDate(
                view!!.findViewById<EditText>(R.id.dateEditText).text.toString())
            val cal = Calendar.getInstance()
            cal.time = date
            // Calendar.MONTH and DatePickerDialog both count months from zero, so the month passes
            // through unchanged.
            val dateDialog = DatePickerDialog(requireContext(),dateSetListener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH))
            dateDialog.show()
        }

        view!!.findViewById<EditText>(R.id.categoryEditText).setOnClickListener{
            listener?.categorySelector(viewModel.category)
        }

        // Toggles the rule field. Opening it copies the current payee and highlights the button;
        // closing it clears the text and restores the plain colours.
        view!!.findViewById<Button>(R.id.addRuleButton).setOnClickListener{
            val displayRule = !viewModel.displayCategoryRuleField

            when(displayRule){
                true -> {
                    // Start the new rule field from a copy of the payee
                    viewModel.categoryRulePayeeText = viewModel.payee
                    view!!.findViewById<Button>(R.id.addRuleButton).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.manateeLight))
                    view!!.findViewById<Button>(R.id.addRuleButton).setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                }
                false ->  {
                    viewModel.categoryRulePayeeText = null
                    view!!.findViewById<Button>(R.id.addRuleButton).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.transparent))
                    view!!.findViewById<Button>(R.id.addRuleButton).setTextColor(ContextCompat.getColor(requireContext(),R.color.text))
                }
            }

            viewModel.displayCategoryRuleField = displayRule
        }

        // Tints the icon when the view model already holds a category. The view model outlives the
        // view, so this applies after the view is rebuilt.
        viewModel.category?.let { category ->
            colorCategory(category)
        }

        view!!.findViewById<EditText>(R.id.labelEditText).setOnClickListener{
            listener?.labelsSelector(viewModel.labels)
        }

        view!!.findViewById<EditText>(R.id.attachmentEditText).setOnClickListener{
            listener?.attachmentsSelector(viewModel.attachments)
        }

    }

    /**
     * Must run after onActivityCreated, because it writes to currencyOnFocusChangeListener.
     * Selecting an account also switches the amount field's formatter to that account's currency.
     * A null selected keeps the current selection.
     */
    override fun setAccounts(accounts: ArrayList<Account>, selected: Account?) {
        Timber.d("Setting Accounts: $accounts")
        viewModel.accounts = accounts

        selected?.let {
            Timber.d("Selecting Account: ${it.title}")
            currencyOnFocusChangeListener.currencyFormatter = (
                CurrencyService.getFormatter(it.currencyCode)
            )
            viewModel.selectedAccount = it
        }
    }

    override fun setCategory(category: Category){
        viewModel.category = category
        colorCategory(category)
    }

    /**
     * Falls back to the manatee colour when colourLitteral returns null. Needs the view to exist,
     * because of view!!.
     */
    private fun colorCategory(category: Category){
        val categoryImage = view!!.findViewById<ImageView>(R.id.icn_category)
        categoryImage.setColorFilter(category.colourLitteral() ?: ContextCompat.getColor(requireContext(),R.color.manatee))
    }

    override fun setLabels(labels: ArrayList<String>) {
        viewModel.labels = labels
    }

    override fun setAttachments(attachments:ArrayList<Attachment>){
        viewModel.attachments = attachments
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so later listener?. calls are null only after onDetach.
        if (context !is ManualTxDetail.Listener) {
            throw RuntimeException("$context must implement ManualTxDetail.Listener")
        }
        this.listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Starts from the current instant and overwrites only year, month and day, so the time of day
     * is kept. Picking 2, 5, 14 gives the 14th of March of year 2 at the current clock time. That
     * value is formatted back into the date field.
     */
    private var dateSetListener: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, day)
        view!!.findViewById<EditText>(R.id.dateEditText).setText(DateHelpers.utilityDateToString(cal.time))
    }

    /**
     * The block given to ViewBinder maps each state the presenter assigns onto the view model's
     * two loading flags and any side effect.
     */
    override var viewState: ManualTxDetail.ViewState by ViewBinder<ManualTxDetail.ViewState>{ state->


        when(state){
            is ManualTxDetail.ViewState.Editing -> {
                viewModel.loading = false
                viewModel.loadingAccountCreation = false
            }
            is ManualTxDetail.ViewState.LoadingAccountCreation -> {
                // Sets only the account-creation spinner and leaves the save loading flag as it
                // was.
                viewModel.loadingAccountCreation = true
            }
            is ManualTxDetail.ViewState.Loading -> {
                viewModel.loading = true
                viewModel.loadingAccountCreation = false
            }
            is ManualTxDetail.ViewState.Saved -> {
                viewModel.loading = false
                viewModel.loadingAccountCreation = false
                // The selected account goes back to the host so the next transaction can start on
                // the same account.
                if(state.addAnother){
                    listener?.savedAddAnother(state.tx, viewModel.selectedAccount)
                } else {
                    listener?.saved(state.tx)
                }
            }
            is ManualTxDetail.ViewState.Error -> {
                viewModel.loading = false
                viewModel.loadingAccountCreation = false
                val buttons = ErrorDialogButtons().apply {
                    this.negativeButton = ("Dismiss" to DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        // Dismissing the error returns to Editing, which clears both loading
                        // flags.
                        viewState = ManualTxDetail.ViewState.Editing() })
                }
                ErrorDialog.msg(requireContext(),state.errorMessage,buttons).show()

            }
        }
    }

    /**
     * Marks the presenter as checking before the subscription check starts. Each of the three
     * callbacks clears that mark before it acts, so the spinner stops whether the check succeeds,
     * hits the limit or fails.
     */
    private fun createNewCashAccount(){

        presenter.isCheckingUserCanAddAccount(true)

        SubscriptionHelper.canUserCreateNewCashAccount(

            object: SubscriptionAccountCreationAllowedCallback {
                override fun onCanCreateNewAccount() {
                    presenter.isCheckingUserCanAddAccount(false)
                    // Only this outcome asks the host to create an account. The other two just
                    // show the returned message.
                    listener?.createNewAccount()
                }

                override fun onAccountLimitReached(message: String) {
                    presenter.isCheckingUserCanAddAccount(false)
                    ErrorDialog.msg(requireContext(),message).show()
                }

                override fun onError(message: String) {
                    presenter.isCheckingUserCanAddAccount(false)
                    ErrorDialog.msg(requireContext(),message).show()
                }

            })
    }

    /**
     * The getter always reports isAdded, so reads reflect whether the fragment is currently
     * attached to its host.
     */
    override var isActive :Boolean = false
        get() = isAdded
        set(value) {
            field = value
        }


}
