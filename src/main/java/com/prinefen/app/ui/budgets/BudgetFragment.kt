/*
 * Shows a user's budgets in a list and switches between list, empty, error and loading layouts as
 * BudgetPresenter reports results through viewState. The block given to ViewBinder maps each
 * BudgetViewState to which views are visible and whether the refresh spinner runs. The fragment
 * must be built by newInstance so onCreate can read the user, and the user must be set before the
 * lazy presenter is first touched. onActivityCreated wires the views, shows Loading and registers
 * for Pusher events. onResume and forecast-finished events fetch data again.
 */
package com.prinefen.app.ui.budgets

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinefen.app.R
import com.prinefen.app.adapters.BudgetAdapter
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.Analytics
import com.prinefen.app.models.AnalyticsEvent
import com.prinefen.app.models.pusher_integration.PSPusherEvent
import com.prinefen.app.models.pusher_integration.PusherService
import com.prinefen.app.ui.budgetDetail.BudgetDetailActivity
import com.prinefen.app.ui.eventCreate.EventCreateActivity
import com.prinefen.app.views.ViewBinder
import kotlinx.android.synthetic.main.fragment_budget.view.*
import timber.log.Timber
import java.util.Date

class BudgetFragment : BaseFragment(), BudgetView, PusherService.Listener {

    private var isActive: Boolean = false

    /**
     * Lazy because it reads the lateinit user, which exists only after onCreate; touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private val presenter: BudgetPresenter by lazy {
        BudgetPresenter(user, this)
    }

    private val analytics = Analytics

    private val adapter: BudgetAdapter by lazy {
        BudgetAdapter(
                itemClickListener = object : BudgetContract.OnClickListener {
                    override fun invoke(budgetViewModel: BudgetViewModel) {
                        // context is null once the fragment is detached, so a late tap opens
                        // nothing; otherwise the detail screen is keyed by the budget's category
                        // id.
                        context?.let { context ->
                            context.startActivity(BudgetDetailActivity.newIntent(
                                    user,
                                    budgetViewModel.budget.category.id,
                                    context
                            ))
                        }
                    }
                }
        )
    }

    override var viewState: BudgetViewState by ViewBinder { state ->
        Timber.d("CHANGE STATE: $viewState")
        when (state) {
            is BudgetViewState.Data -> {
                requireView().budgetList.visibility = View.VISIBLE
                requireView().addEventButton.visibility = View.VISIBLE
                requireView().emptyView.visibility = View.GONE
                requireView().errorView.visibility = View.GONE
                requireView().refreshLayout.isRefreshing = false
                // Rows are replaced first and the summary appended after them, so the summary sits
                // after the budgets in the adapter.
                adapter.refreshBudgets(state.budgets)
                adapter.appendBudgetSummary(state.summary)
            }
            is BudgetViewState.Empty -> {
                requireView().budgetList.visibility = View.GONE
                requireView().addEventButton.visibility = View.GONE
                requireView().emptyView.visibility = View.VISIBLE
                requireView().errorView.visibility = View.GONE
                requireView().refreshLayout.isRefreshing = false
            }
            is BudgetViewState.Error -> {
                requireView().budgetList.visibility = View.GONE
                requireView().addEventButton.visibility = View.GONE
                requireView().emptyView.visibility = View.GONE
                requireView().errorView.visibility = View.VISIBLE
                requireView().refreshLayout.isRefreshing = false
                requireView().errorView.titleTextView.text = "Oh no! That didn’t work."
                requireView().errorView.descriptionTextView.text = state.errorMessage
                // A new click listener replaces the old one on each Error state; retry starts a
                // fetch and shows Loading right away.
                requireView().errorView.actionButton.setOnClickListener { view ->
                    presenter.fetchData(true)
                    viewState = BudgetViewState.Loading()
                }
            }
            is BudgetViewState.Loading -> {
                // Unlike Empty and Error, Loading leaves the list visible, so rows already shown
                // stay under the spinner.
                requireView().budgetList.visibility = View.VISIBLE
                requireView().addEventButton.visibility = View.GONE
                requireView().emptyView.visibility = View.GONE
                requireView().errorView.visibility = View.GONE
                requireView().refreshLayout.isRefreshing = true
            }
        }
    }

    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    /**
     * Reports isAdded, so the result is true whenever the fragment is attached to an activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    lateinit var user: User

    companion object {

        /**
         * Bundle key shared by newInstance and onCreate; both must use the same string.
         */
        private const val ARG_USER = "prinefen-user"

        fun newInstance(user: User): BudgetFragment {
            val fragment = BudgetFragment()
            val args = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle has no user; if arguments is null, user stays
            // uninitialised and the first presenter use fails.
            user = it.getParcelable(ARG_USER)!!
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // With a null container no view is inflated and null is returned.
        return container?.inflate(R.layout.fragment_budget)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh asks the presenter for a fresh fetch; the spinner stops only when a
        // Data, Empty or Error state arrives.
        requireView().refreshLayout.setOnRefreshListener {
            presenter.fetchData(true)
        }

        requireView().budgetList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // Drops any scroll listeners already on the list before it is configured.
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@BudgetFragment.adapter
        }

        requireView().addEventButton.setOnClickListener {
            // Opens event creation with the current time as its date.
            val newEventIntent = EventCreateActivity.newIntent(user, Date(), requireContext())
            requireContext().startActivity(newEventIntent)
        }

        analytics.log(AnalyticsEvent.DidLoadBudgets())
        // Shows the spinner at once; the fetch itself starts in onResume, which runs after this.
        viewState = BudgetViewState.Loading()

        // Paired with the deregistration in onDestroyView, so each created view holds one
        // registration.
        PusherService.registerListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered again when the view is recreated; onResume refetches on return.
        PusherService.deregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.fetchData(true)
    }

    override fun pusherEventReceived(event: PSPusherEvent) {
        // The callback's thread is not fixed here, so the work is posted to the main thread, where
        // views and the presenter are used.
        Handler(Looper.getMainLooper()).post(Runnable {
            // Checked when the post runs, not when the event arrives, because the fragment may
            // pause in between; skipped events are covered by the fetch in onResume.
            if (!this.isResumed) {
                return@Runnable
            }
            when (event) {
                PSPusherEvent.FORECAST_UPDATE_FINISHED -> {
                    presenter.fetchData(true)
                }
                else -> {
                    // Ignore!
                }
            }
        })
    }

}
