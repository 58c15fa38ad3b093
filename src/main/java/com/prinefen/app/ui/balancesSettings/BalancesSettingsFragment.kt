/*
 * Shows a settings screen where the user picks which accounts count toward balances and how many
 * months before and after today to cover, then saves and closes the host activity with RESULT_OK.
 * The presenter builds a BalancesSettingsViewModel and pushes it through the viewState setter,
 * which calls render. On a Data state, render swaps the bound view model and adds one row per
 * account. Toggling a row writes the checkbox state back into the map held by that view model. The
 * save menu item hands the same view model to the presenter, but only once its valid check passes.
 */
package com.prinefen.app.ui.balancesSettings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.prinefen.app.R
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.BalancesSettingsItem
import com.prinefen.app.ui.balancesSettings.subviews.BalancesSettingsAccountView
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import com.prinefen.app.views.ErrorDialog

class BalancesSettingsFragment : Fragment(),
        BalancesSettings.View {

    companion object {
        const val ARG_USER = "prinefen-user"

        /**
         * Stores the user under ARG_USER so that onCreate can read it back from the arguments.
         */
        fun newInstance(user: User): BalancesSettingsFragment {
            return BalancesSettingsFragment().apply {
                val args = Bundle().apply { putParcelable(ARG_USER, user) }
                arguments = args
            }
        }
    }

    /**
     * Lazy, so the presenter is built with this fragment as its view on first use, which is in
     * onActivityCreated.
     */
    private val presenter: BalancesSettingsPresenter by lazy { BalancesSettingsPresenter(this) }
    private lateinit var binding: BalancesSettingsItem
    private var active: Boolean = false
    /**
     * Stays null until the presenter delivers a Data state, so render and the save handler use
     * safe calls and do nothing to it before then.
     */
    private var viewModel: BalancesSettingsViewModel? = null
    private lateinit var user: User

    /**
     * Every assignment, including those from the presenter, runs render; the initial Loading value
     * is not rendered because an initializer does not go through the setter.
     */
    override var viewState: BalancesSettings.ViewState = BalancesSettings.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    /**
     * Reports whether the fragment is attached, which the presenter checks before pushing a state;
     * assigned values go to active and do not change what is read.
     */
    override var isActive: Boolean
        get() = isAdded
        set(value) { active = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The `!!` throws if arguments exist but lack ARG_USER; updateUI later reads
            // user.base_currency_code.
            user = it.getParcelable(ARG_USER)!!
        }

        // Without this, onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView, so binding is assigned before render handles the Data state
        // that this call produces.
        presenter.fetchBalanceSettings()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_balances_settings,
                container,
                false)

        binding.settings = viewModel

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any existing items first so that only the save menu remains.
        menu.clear()
        inflater.inflate(R.menu.save_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.save -> {
                saveButtonPressed()
            }
        }

        // Returns true for every item, so the selection is reported as handled even when it is not
        // the save item.
        return true
    }

    private fun render(viewState: BalancesSettings.ViewState) {
        when (viewState) {
            is BalancesSettings.ViewState.Loading -> {
                viewModel?.loading = true
            }
            is BalancesSettings.ViewState.Saved -> {
                viewModel?.loading = false
                // An empty intent with RESULT_OK tells the caller that the settings were saved.
                activity?.setResult(Activity.RESULT_OK, Intent())
                activity?.finish()
            }
            is BalancesSettings.ViewState.Data -> {
                // Replaces the held view model so that later toggles and saves act on this state.
                viewModel = viewState.viewModel
                viewModel?.loading = false
                binding.settings = viewState.viewModel
                updateUI(viewState.viewModel)
            }
            is BalancesSettings.ViewState.Error -> {
                viewModel?.loading = false
                ErrorDialog.msg(requireContext(), viewState.errorMessage, null).show()
            }
        }
    }

    private fun updateUI(vm: BalancesSettingsViewModel) {
        // The `!!` requires the fragment's view to exist; rows are appended to the container as
        // they are built.
        val container = view!!.findViewById<LinearLayout>(R.id.accounts_container_view)

        // Sorting by id gives the rows a fixed order, since HashMap iteration order is not
        // defined.
        for (account in vm.accountActiveStatuses.keys.sortedBy { it.id }) {
            vm.accountActiveStatuses[account]?.let { isActive ->
                val accountViewModel  = AccountViewModel(account, CurrencyService.getFormatter(user.base_currency_code))

                val accountView = BalancesSettingsAccountView(
                        requireContext(),
                        accountViewModel.typeIcon,
                        accountViewModel.title,
                        isActive) { isChecked ->
                    updateActiveStatusForAccount(account, isChecked)
                }

                container.addView(accountView)
            }
        }
    }

    /**
     * Edits the map in place and then assigns it back so the setter notifies the binding. For
     * example, unchecking the only true account turns valid false.
     */
    private fun updateActiveStatusForAccount(account: Account, isActive: Boolean) {
        viewModel?.apply {
            val current = accountActiveStatuses
            current[account] = isActive
            accountActiveStatuses = current
        }
    }

    private fun saveButtonPressed() {
        viewModel?.apply {
            // Saves nothing and shows a dialog listing both conditions unless at least one account
            // is checked and a month count is nonzero.
            if (valid) {
                presenter.saveBalanceSettings(this)
            } else {
                ErrorDialog.msg(
                        requireContext(),
                        "• At least one account must be selected \n" +
                                "• Or date range must be greater than 1 month",
                        null).show()
            }
        }
    }

}
