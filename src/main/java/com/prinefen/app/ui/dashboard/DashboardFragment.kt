/*
 * Shows the dashboard list for one User passed in arguments, switching between list, empty and
 * error panels as viewState changes. The presenter is built lazily from that user and supplies the
 * widget delegate adapters. onCreate must therefore read the user before onActivityCreated first
 * touches the adapter. Data is fetched on every resume and on pull-to-refresh. Clicks and widget
 * actions return through routeClicked and performAction, which forward to the host Listener or the
 * presenter.
 */
package com.prinefen.app.ui.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.Analytics
import com.prinefen.app.models.AnalyticsEvent
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.settings.SettingsActivity
import com.prinefen.app.views.ViewBinder
import kotlinx.android.synthetic.main.fragment_dashboard.view.*
import timber.log.Timber

class DashboardFragment: BaseFragment(), DashboardContract.View {


    companion object {
        private const val ARG_USER = "prinefen-user"

        /**
         * Stores the user as a parcelable argument so it survives fragment recreation and is read
         * back in onCreate.
         */
        fun newInstance(user: User): DashboardFragment {
            val args = Bundle()
            args.putParcelable(ARG_USER, user)

            val fragment = DashboardFragment()
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * The block receives the new state and shows one of the list, empty or error views while
     * hiding the other two; every branch also stops the refresh spinner.
     */
    override var viewState: DashboardContract.ViewState by ViewBinder {
        Timber.d("CHANGE STATE: $it")
        when(it) {
            is DashboardContract.ViewState.Data -> {
                view!!.dashboardList.visibility = View.VISIBLE
                view!!.emptyView.visibility = View.GONE
                view!!.errorView.visibility = View.GONE
                view!!.refreshLayout.isRefreshing = false

                Timber.d("Setting Data")

                Timber.d("Loading models: ${it.viewModel.items.size}")

                adapter.refresh(it.viewModel.items)
            }
            is DashboardContract.ViewState.Empty -> {
                view!!.dashboardList.visibility = View.GONE
                view!!.emptyView.visibility = View.VISIBLE
                view!!.errorView.visibility = View.GONE
                view!!.refreshLayout.isRefreshing = false
                // The empty state's button opens the dashboard editor through routeClicked, so it
                // takes the awaiting-result path with the edit request code.
                view!!.emptyView.actionButton.setOnClickListener {
                    routeClicked(Route(requireContext(), Destination.EditDashboard(user)))
                }

            }
            is DashboardContract.ViewState.Error -> {
                view!!.dashboardList.visibility = View.GONE
                view!!.emptyView.visibility = View.GONE
                view!!.errorView.visibility = View.VISIBLE
                view!!.refreshLayout.isRefreshing = false
                view!!.errorView.descriptionTextView.text = it.errorMessage

                // Retry calls the same fetch as pull-to-refresh and onResume.
                view!!.errorView.actionButton.setOnClickListener {
                    presenter.fetchWidgetData()
                }
            }
            is DashboardContract.ViewState.Loading -> {
                view!!.dashboardList.visibility = View.VISIBLE
                view!!.emptyView.visibility = View.GONE
                view!!.errorView.visibility = View.GONE
                view!!.refreshLayout.isRefreshing = false
            }
        }
    }

    override fun setActive(isActive: Boolean) { this.isActive = isActive }
    override fun isActive() = this.isAdded

    private lateinit var user: User
    private var listener: DashboardContract.Listener? = null
    /**
     * Lazy because user is only set in onCreate; touching presenter before then, or when there
     * were no arguments, throws because user is still uninitialized.
     */
    private val presenter: DashboardPresenter by lazy { DashboardPresenter(this, user) }
    private var isActive = false
    private val analytics = Analytics

    // The same click listener serves the adapter and the widget delegate adapters
    private val adapter by lazy {
        val clickListener = object : DashboardAdapter.OnItemClickListener {
            override fun invoke(route: Route) {
                routeClicked(route)
            }
        }
        val actionListener = object : DashboardAdapter.OnActionListener {
            override fun invoke(action: DashboardAction) {
                performAction(action)
            }
        }
        // The delegate adapters come from the presenter, so building the adapter also creates the
        // presenter.
        DashboardAdapter(clickListener, presenter.getWidgetDelegateAdapters(clickListener, actionListener))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")

        // The user argument is required: a missing parcelable throws through !!, and with no
        // arguments at all user stays unset.
        arguments?.let { user = it.getParcelable<User>(ARG_USER)!! }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        val view = container?.inflate(R.layout.fragment_dashboard)

        // Needed so onCreateOptionsMenu is called and the settings menu appears.
        setHasOptionsMenu(true)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")

        view!!.refreshLayout.setOnRefreshListener {
            presenter.fetchWidgetData()
        }


        // setHasFixedSize tells the RecyclerView its own size does not depend on adapter contents,
        // so item changes need no full relayout.
        view!!.dashboardList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@DashboardFragment.adapter
        }

        analytics.log(AnalyticsEvent.DidLoadDashboard())

        // Loading is set before onResume's fetch, so the list stays visible while data arrives.
        viewState = DashboardContract.ViewState.Loading()



    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        Timber.d("onCreateOptionsMenu")
        inflater.inflate(R.menu.settings_menu, menu)
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume also refreshes the widgets after returning from settings or the
        // editor.
        presenter.fetchWidgetData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.main_settings -> startActivity(SettingsActivity.newIntent(requireContext()))
        }

        // Returns true for every item, so all menu selections count as handled.
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting context must implement Listener; any other host fails at attach with a
        // RuntimeException.
        if(context is DashboardContract.Listener) listener = context
        else throw RuntimeException("$context must implement DashboardContract.Listener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment does not hold the host after detach; later route clicks are then
        // dropped by the safe calls.
        listener = null
    }

    /**
     * Translates widget actions from the adapter into presenter updates for the spending period or
     * the selected breakdown category.
     */
    private fun performAction(action: DashboardAction) {
        when(action) {
            is DashboardAction.SpendingPeriodChanged -> presenter.updateSpendingPeriod(action.period)
            is DashboardAction.SpendingPeriodCategoryChange -> presenter.updateSpendingBreakdownCategorySelected(action.category)
        }
    }

    // Request code used when opening the dashboard editor
    private val INTENT_DASHBOARD_EDIT = 100

    /**
     * Only EditDashboard awaits a result, which comes back to this fragment with request code 100;
     * every other destination is a plain navigation.
     */
    override fun routeClicked(route: Route) {
        when(route.destination) {
            is Destination.EditDashboard -> listener?.navigateAwaitingResult(route, this, INTENT_DASHBOARD_EDIT)
            else -> listener?.navigate(route)
        }
    }
}
