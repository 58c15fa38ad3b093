/*
 * Screen for creating a cash account: it reads the user from its arguments, builds a view model
 * with no name, a zero opening balance and the user's base currency, and binds it to the inflated
 * layout. Once the activity exists, it enters the editing state and wires up the amount field, the
 * currency selector and the save button; saving hands the view model and the user id to the
 * presenter. The presenter answers by assigning viewState. The state handler then toggles the view
 * model's loading flag, shows errors, or passes a saved account to the host activity, which must
 * implement the listener interface.
 */
package com.prinefen.app.ui.cashAccountCreation

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.prinefen.app.R
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.CashAccountDetailItem
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.ErrorDialog
import com.prinefen.app.views.ErrorDialogButtons
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.LoadingButton

class CashAccountCreationFragment : Fragment(), CashAccountCreation.View {

    /**
     * The presenter reads this before pushing a state; the getter ignores the backing field and
     * reports whether the fragment is currently added, so states that arrive after removal are
     * dropped.
     */
    override var isActive: Boolean = false
        get() = isAdded

    private val presenter by lazy { CashAccountCreationPresenter(this) }
    private var listener: CashAccountCreation.Listener? = null
    private lateinit var viewModel: CashAccountCreation.ViewModel
    private lateinit var user: User
    lateinit var mBindings: CashAccountDetailItem
    /**
     * Built lazily from the view model's formatter on first use, so it must not be touched before
     * onCreate has set the view model; setCurrencyType later swaps its formatter.
     */
    private val currencyOnFocusChangeListener by lazy {
        CurrencyOnFocusChangeListener(
                viewModel.currencyType
        )
    }

    private val viewStateDelegate = ViewBinder<CashAccountCreation.ViewState>(
            function = { state ->
                when (state) {
                    is CashAccountCreation.ViewState.Editing -> {
                        viewModel.loading = false
                    }
                    is CashAccountCreation.ViewState.Saved -> {
                        // Saved keeps the loading flag on while the host activity receives the new
                        // account.
                        viewModel.loading = true
                        listener?.accountCreated(state.account)
                    }
                    is CashAccountCreation.ViewState.Loading -> {
                        viewModel.loading = true
                    }
                    is CashAccountCreation.ViewState.Error -> {
                        viewModel.loading = false
                        ErrorDialog.msg(
                                requireContext(),
                                state.message,
                                ErrorDialogButtons().apply {
                                    negativeButton = (
                                            "Dismiss" to DialogInterface.OnClickListener { di, _ ->
                                                viewState = CashAccountCreation.ViewState.Editing()
                                                di?.dismiss()
                                            }
                                    )
                                }
                        ).show()
                    }
                }
            }
    )
    override var viewState: CashAccountCreation.ViewState by viewStateDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Relies on the user parcel that newInstance puts into the arguments.
            user = it.getParcelable(ARG_USER)!!
        }
        viewModel = CashAccountCreation.ViewModel(null, 0.0, user.base_currency_code)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        mBindings = DataBindingUtil.inflate(
                inflater, R.layout.fragment_cash_account_creation, container, false
        )
        mBindings.cashAccount = viewModel
        return mBindings.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts in editing so the loading flag is off before any save is attempted.
        viewState = CashAccountCreation.ViewState.Editing()
        view!!.findViewById<EditText>(R.id.amountEditText).onFocusChangeListener =
                currencyOnFocusChangeListener
        view!!.findViewById<EditText>(R.id.currencySelectorText).setOnClickListener {
            listener?.currencySelector(viewModel.currencyCode)
        }
        view!!.findViewById<LoadingButton>(R.id.saveButton).setOnClickListener {
            presenter.createAccount(viewModel, user.id)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time when the host can't receive account-created and
        // currency-selector events; the listener is cleared again in onDetach, so later calls
        // through the safe-call operator do nothing.
        listener = if (context is CashAccountCreation.Listener) {
            context
        } else {
            throw RuntimeException("$context must implement CashAccountCreation.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun setCurrencyType(currencyCode: String) {
        // Updates both the view model and the amount field's focus listener so that display and
        // editing use the same currency formatter.
        val formatter = CurrencyService.getFormatter(currencyCode)
        viewModel.currencyType = formatter
        currencyOnFocusChangeListener.currencyFormatter = formatter
    }

    companion object {
        private const val ARG_USER = "prinefen-user"

        fun newInstance(user: User): CashAccountCreationFragment =
                CashAccountCreationFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_USER, user)
                    }
                }
    }
}
