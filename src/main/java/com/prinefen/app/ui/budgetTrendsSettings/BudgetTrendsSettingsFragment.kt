/*
 * Shows the editable trend settings through data binding and takes state from a presenter through
 * viewState, whose setter renders at once. Once the view exists, onActivityCreated wires the save
 * button and starts a fetch. Editing swaps in and binds the fetched model, and Saved notifies the
 * host activity, which must implement the Listener.
 */
package com.prinefen.app.ui.budgetTrendsSettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.BudgetTrendsSettingsItem
import com.prinefen.app.views.custom_components.LoadingButton

class BudgetTrendsSettingsFragment: Fragment(), BudgetTrendsSettings.View {

    companion object {

        const val ARG_USER = "prinefen-user"

        fun newInstance(user: User): BudgetTrendsSettingsFragment {
            val fragment = BudgetTrendsSettingsFragment()
            val bundle = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var user: User
    private var active = false
    private var viewModel: BudgetTrendsSettingsViewModel? = null
    private var listener: BudgetTrendsSettings.Listener? = null

    private val presenter: BudgetTrendsSettingsPresenter by lazy { BudgetTrendsSettingsPresenter(this) }

    override fun setActive(active: Boolean) { this.active = active }
    /**
     * The presenter pushes states only while this returns true, that is, while the fragment is
     * attached to its activity.
     */
    override fun isActive() = isAdded

    override var viewState: BudgetTrendsSettings.ViewState = BudgetTrendsSettings.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    lateinit var bindings: BudgetTrendsSettingsItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            user = it.getParcelable<User>("prinefen-user")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bindings = DataBindingUtil.inflate(inflater, R.layout.fragment_budget_trends_settings, container, false)
        // viewModel is normally still null here, and the Editing state binds the real model later.
        bindings.settings = viewModel
        return bindings.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that is not a Listener fails at once, because a finished save is
        // reported only through it.
        if (context is BudgetTrendsSettings.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement BudgetTrendsSettings.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Taps before the first Editing state do nothing, because viewModel is still null then.
        view!!.findViewById<LoadingButton>(R.id.buttonSave).setOnClickListener {
            viewModel?.let { viewModel -> presenter.saveSettings(viewModel) }
        }

        presenter.fetchSettings()
    }

    /**
     * Editing touches bindings, so it must not arrive before onCreateView; starting the fetch from
     * onActivityCreated keeps that order.
     */
    private fun render(viewState: BudgetTrendsSettings.ViewState) {
        when (viewState) {
            is BudgetTrendsSettings.ViewState.Loading -> {
                // On the first fetch viewModel is still null, so no loading flag is set.
                viewModel?.loading = true
            }
            is BudgetTrendsSettings.ViewState.Editing -> {
                viewModel = viewState.viewModel
                bindings.settings = viewModel
                viewModel?.loading = false
            }
            is BudgetTrendsSettings.ViewState.Saved -> {
                viewModel?.loading = false
                // onDetach clears listener, so a Saved state rendered after detach notifies
                // nobody.
                listener?.saved()
            }
        }
    }
}
