/*
 * Shows an account in a data-bound form and turns taps into selector requests or a save. The host
 * must implement AccountEditing.Listener, checked in onAttach, and the view model is built in
 * onCreate from the arguments set by newInstance. Selector taps go to the host, which sends the
 * chosen values back through setCurrencyType and setAccountType. The save button hands the view
 * model to the presenter, which assigns viewState: Loading, then Saved or Error. Each assignment
 * runs render, which sets the loading flag, and a Saved state is passed on to the host.
 */
package com.prinefen.app.ui.accountEditing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.ActivityEditingBindingItem
import com.prinefen.app.models.AccountType
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.custom_components.LoadingButton

class AccountEditingFragment : Fragment(), AccountEditing.View {

    companion object {

        private const val ARG_USER = "prinefen-user"
        private const val ARG_ACCOUNT = "prinefen-account"

        fun newInstance(user: User, account: Account): AccountEditingFragment {
            val fragment = AccountEditingFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            args.putParcelable(ARG_ACCOUNT, account)

            fragment.arguments = args
            return fragment
        }

    }

    private lateinit var user: User
    private var isActive: Boolean = false
    private lateinit var binding: ActivityEditingBindingItem
    private lateinit var viewModel: AccountEditing.ViewModel
    private var listener: AccountEditing.Listener? = null
    /**
     * The initializer writes the backing field without running the setter, so render is not
     * reached before viewModel exists; every later assignment re-renders.
     */
    override var viewState: AccountEditing.ViewState = AccountEditing.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    /**
     * The presenter checks this before it pushes a state, so states that arrive while the fragment
     * is not added are discarded.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    private val presenter: AccountEditingPresenter by lazy {
        AccountEditingPresenter(this)
    }

    /**
     * Built on first use from the view model's current currency formatter, so it must not be
     * touched before onCreate has set viewModel.
     */
    private val currencyOnFocusChangeListener: CurrencyOnFocusChangeListener by lazy {
        CurrencyOnFocusChangeListener(viewModel.currencyType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // newInstance always supplies both values; without arguments viewModel stays uninitialized
        // and the next line throws.
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            val account = it.getParcelable<Account>(ARG_ACCOUNT)!!
            viewModel = AccountEditing.ViewModel(account)
        }

        // Goes through the setter, so render runs once and clears the loading flag.
        viewState = AccountEditing.ViewState.Data(viewModel)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_editing, container, false)

        // The binding and this fragment share one view model, so later changes to its fields reach
        // the form.
        binding.accountModel = viewModel

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView throws if there is no view; the view exists here because onCreateView has
        // returned it.
        requireView().findViewById<EditText>(R.id.currencySelectorText).setOnClickListener {
            listener?.currencySelector(viewModel.currencyCode)
        }
        requireView().findViewById<EditText>(R.id.accountTypeSelectorText).setOnClickListener {
            listener?.accountTypeSelector(viewModel.accountType)
        }
        requireView().findViewById<LoadingButton>(R.id.saveButton).setOnClickListener {
            presenter.saveAccount(viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast when the host cannot receive selector and save callbacks.
        if (context is AccountEditing.Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement AccountEditing.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once the listener is cleared, the listener?. calls in the click handlers and render do
        // nothing.
        listener = null
    }

    private fun render(viewState: AccountEditing.ViewState) {
        when(viewState) {
            is AccountEditing.ViewState.Data -> viewModel.loading = false
            is AccountEditing.ViewState.Loading -> viewModel.loading = true
            is AccountEditing.ViewState.Empty -> {
                viewModel.loading = false
            }
            is AccountEditing.ViewState.Error -> {
                viewModel.loading = false
            }
            is AccountEditing.ViewState.Saved -> {
                viewModel.loading = false
                listener?.saved(viewState.account)
            }
        }
    }

    override fun setCurrencyType(currencyCode: String) {
        // The same formatter is stored on the view model and on the focus listener, so display and
        // input formatting follow the new currency together.
        val selectedCurrencyFormatter = CurrencyService.getFormatter(currencyCode)
        viewModel.currencyType = selectedCurrencyFormatter
        currencyOnFocusChangeListener.currencyFormatter = selectedCurrencyFormatter
    }

    override fun setAccountType(accountType: AccountType) {
        viewModel.accountType = accountType
    }
}
