/*
 * Shows a user's balances chart and, for a chosen date, a label and a per-account breakdown. The
 * presenter pushes states through the viewState setter, which renders each one. Data builds the
 * chart adapter once and afterwards updates it, and the adapter's date callback fills the label
 * and breakdown. The presenter is created lazily, so the user must already be read from arguments
 * in onCreate before onActivityCreated triggers the first fetch. Returning from the settings
 * screen with RESULT_OK refetches with bustCache set to true.
 */
package com.prinefen.app.ui.balancesDetail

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
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.Utils
import com.prinefen.app.models.getDisplayReadableString
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.views.custom_components.BalancesChart
import com.prinefen.app.views.custom_components.BalancesChartAdapter
import com.prinefen.app.views.custom_components.EmptyView
import java.util.Date

class BalancesDetailFragment : Fragment(), BalancesDetail.View {

    /**
     * Every assignment renders at once, and render dereferences view!!, so a state must only be
     * set while the fragment has a view; the presenter only assigns while isActive reports true.
     */
    override var viewState : BalancesDetail.ViewState = BalancesDetail.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }
    /**
     * Null until the first Data state; later Data states reuse it through updateChart, and the
     * today menu item does nothing while it is null.
     */
    var adapter : BalancesChartAdapter? = null
    private var active: Boolean = false
    private lateinit var user : User

    companion object {
        const val ARG_USER = "prinefen-user"
        fun newInstance(user: User): BalancesDetailFragment {
            val fragment = BalancesDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_USER, user)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val presenter : BalancesDetailPresenter by lazy {
        BalancesDetailPresenter(user, this)
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Reports attachment through isAdded and does not read the flag stored by setActive.
     */
    override fun isActive(): Boolean = this.isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
        }
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets Loading before the fetch so the empty view is hidden while waiting.
        viewState = BalancesDetail.ViewState.Loading()
        presenter.fetchBalanceDetails(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return container?.inflate(R.layout.fragment_balances_detail)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.balances_menu,menu)
        val context = requireContext()
        Utils.tintMenuIcon(context,menu.findItem(R.id.filters), R.color.tint)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.filters -> {
                val context = requireContext()
                Route(context, Destination.BalancesSettings(user)).navigateAwaitingResult(this, INTENT_BALANCE_SETTINGS)
            }
            R.id.today -> {
                adapter?.highlightToday()
            }

        }
        // Returns true for every item, including ids not matched above.
        return true
    }


    private val INTENT_BALANCE_SETTINGS = 100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the settings request refetches, passing true for
        // bustCache.
        if (requestCode == INTENT_BALANCE_SETTINGS && resultCode == Activity.RESULT_OK) {
            presenter.fetchBalanceDetails(true)
        }
    }

    /**
     * Only Empty shows the empty view; the other three states hide it, and only Data touches the
     * chart.
     */
    private fun render(viewState: BalancesDetail.ViewState) {
        if (viewState is BalancesDetail.ViewState.Data) {
            view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
            updateChart(viewState.viewModel)
        } else if (viewState is BalancesDetail.ViewState.Loading) {
            view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
        } else if (viewState is BalancesDetail.ViewState.Empty) {
            view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE

        } else if (viewState is BalancesDetail.ViewState.Error) {
            view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
        }
    }

    private fun updateChart(viewModel: BalancesViewModel) {
        if (adapter != null) {
            // The callback captures the viewModel passed in, so a date selection breaks down the
            // latest data only once the adapter holds this new callback.
            adapter!!.updateChart(viewModel) { date -> dateSelected(date,viewModel) }
        } else {
            adapter =BalancesChartAdapter(view!!.findViewById<BalancesChart>(R.id.balancesChart), viewModel) { date ->
                dateSelected(date,viewModel)
            }
        }
    }

    private fun dateSelected(date: Date, viewModel: BalancesViewModel) {
        updateDateLabel(date)
        updateBreakdown(viewModel, date)
    }


    private fun updateDateLabel(date: Date) {
        view!!.findViewById<TextView>(R.id.dateLabel).text = spannable {
            +"Balance for "
            typeface(R.font.proxima_nova_sbold) {
                +date.getDisplayReadableString()
            }
        }.toCharSequence()

    }

    private fun updateBreakdown(viewModel: BalancesViewModel, date: Date) {
        // Clears the previous date's rows before adding the new ones, so repeated selections do
        // not stack.
        view!!.findViewById<LinearLayout>(R.id.breakdownLayout).removeAllViews()
        val context = requireContext()
        // The rows are built from the accounts the presenter returns at selection time, combined
        // with the viewModel captured for the chart.
        BalancesDetailViewGenerator.getBalancesViews(context,viewModel,date, presenter.getAllAccounts()).forEach {
            view!!.findViewById<LinearLayout>(R.id.breakdownLayout).addView(it)
        }


    }


}
