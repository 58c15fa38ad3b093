/*
 * Shows a user's dashboard widgets in a reorderable list and hands the edited order back for
 * saving. onCreate reads the User from the arguments, which the lazily built presenter needs.
 * onActivityCreated then sets up the RecyclerView, the adapter and an ItemTouchHelper, and asks
 * the presenter to fetch widgets. The presenter answers by setting viewState, and the lambda
 * passed to ViewBinder copies the state's items into the adapter. saveDashboardWidgets sends the
 * adapter's current list, in its current order, back to the presenter.
 */
package com.prinefen.app.ui.dashboardEdit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardEditAdapter
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ItemTouchHelperAdapter
import com.prinefen.app.adapters.OnStartDragListener
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.DashboardWidgetViewModel
import com.prinefen.app.router.Route
import com.prinefen.app.views.ViewBinder
import timber.log.Timber

class DashboardEditFragment : BaseFragment(), DashboardEditContract.View, OnStartDragListener {

    companion object {
        private const val ARG_USER = "prinefen-user"

        fun newInstance(user: User) = DashboardEditFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_USER, user) }
        }
    }

    private var active = false

    /**
     * Lazy, so the presenter is only built on first use, after onCreate has assigned user;
     * touching it earlier throws because user is lateinit.
     */
    private val presenter: DashboardEditPresenter by lazy {
        DashboardEditPresenter(user, this)
    }

    private val adapter: DashboardEditAdapter by lazy {
        val clickListener = object : DashboardEditAdapter.OnItemClickListener {
            override fun invoke(route: Route) {
                route.navigate()
            }
        }
        // Starts with an empty list; the real items only arrive through a Data viewState.
        DashboardEditAdapter(this@DashboardEditFragment, clickListener, ArrayList())
    }

    /**
     * Stays null until onActivityCreated attaches it, so onStartDrag called before then does
     * nothing.
     */
    private var touchHelper: ItemTouchHelper? = null

    private lateinit var user: User

    override var viewState: DashboardEditContract.ViewState by ViewBinder { changeViewState: DashboardEditContract.ViewState ->
        Timber.d("CHANGE STATE: $changeViewState")

        when (changeViewState) {
            is DashboardEditContract.ViewState.Data -> {
                Timber.d("Setting Data")
                Timber.d("Loading models: ${changeViewState.viewModel.items.size}")
                // Wraps the items in a new ArrayList, so the adapter holds its own list rather
                // than the view model's.
                adapter.items = ArrayList(changeViewState.viewModel.items)
            }
        }
    }

    /**
     * Reports isAdded, not the active flag that setActive writes.
     */
    override fun isActive(): Boolean = isAdded

    override fun setActive(isActive: Boolean) {
        active = isActive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("onCreate")
        // Retrieve arguments
        arguments?.also {
            // The !! throws if the arguments lack ARG_USER; if arguments is null, user stays unset
            // and the first presenter use throws.
            user = it.getParcelable<User>(ARG_USER)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Yields null when there is no container to inflate into.
        return container?.inflate(R.layout.fragment_dashboard_edit)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view!! relies on onCreateView having returned a view.
        view!!.findViewById<RecyclerView>(R.id.widgetList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@DashboardEditFragment.adapter

            // this.adapter is the RecyclerView's adapter set just above, so the cast requires
            // DashboardEditAdapter to implement ItemTouchHelperAdapter.
            val callback = ItemTouchHelperCallback(this.adapter as ItemTouchHelperAdapter)
            touchHelper = ItemTouchHelper(callback)
            touchHelper?.attachToRecyclerView(this)
        }
        // Fetched only after the adapter is attached, so the resulting state fills the list
        // already on screen.
        presenter.fetchWidgets()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(viewHolder)
    }

    fun saveDashboardWidgets() {
        // Each item is cast to DashboardWidgetViewModel; any other item type in the adapter throws
        // ClassCastException.
        presenter.saveWidgets(ArrayList(adapter.items.map { it as DashboardWidgetViewModel }))
    }
}
