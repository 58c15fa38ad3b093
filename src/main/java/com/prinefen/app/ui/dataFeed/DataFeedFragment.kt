/*
 * Shows a user's data feed as a list, drawing whatever view state the presenter assigns to
 * viewState. The user comes in through the arguments bundle set by newInstance and is read in
 * onCreate, and the presenter is built lazily from it. onActivityCreated wires the list, the
 * adapter and pull-to-refresh, and these paths and onResume all ask the presenter for a fresh
 * fetch. Warning taps from the adapter open a dialog, and web-app link taps open the URL with
 * ACTION_VIEW.
 */
package com.prinefen.app.ui.dataFeed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prinefen.app.R
import com.prinefen.app.adapters.DataFeedAdapter
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.views.custom_components.EmptyView
import com.prinefen.app.views.custom_components.ErrorView
import java.net.URL
import java.util.TreeMap

class DataFeedFragment: BaseFragment(), DataFeedContract.View {

    private lateinit var user: User

    /**
     * Building the presenter reads user, so the lateinit throws if this is first touched before
     * onCreate has set it.
     */
    val presenter by lazy { DataFeedPresenter(this, user) }

    /**
     * The initial Loading value goes straight into the backing field, so render does not run for
     * it; every later assignment re-renders, which needs the view to exist because render uses
     * view!!.
     */
    override var viewState: DataFeedContract.ViewState = DataFeedContract.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    /**
     * The trailing lambda, handed to the adapter as its last argument, calls fetchData(true), the
     * same call pull-to-refresh makes.
     */
    private val adapter: DataFeedAdapter by lazy {
        DataFeedAdapter(
            object: DataFeedContract.OnWarningClickListener {
                override fun displayMessage(title: String, message: String, learnMoreURL: String?) {
                    showWarningDialog(title, message, learnMoreURL)
                }
            },
            object: DataFeedContract.OnWebAppLinkClickListener {
                override fun openWebpage(url: URL) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))
                    // Once the fragment is detached, context is null and the link tap does
                    // nothing.
                    context?.let {
                        ContextCompat.startActivity(it, intent, null)
                    }
                }
            }
        ) {
            presenter.fetchData(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance stores the user here; the !! throws if the bundle lacks it.
            user = it.getParcelable<User>(ARG_USER)!!
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_data_feed)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.dataFeedList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@DataFeedFragment.adapter
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.fetchData(true)
        }

        // startInQueuedState is only set by newInstance, so polling starts here just when that
        // caller asked for it.
        if (startInQueuedState) {
            presenter.startPolling()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.fetchData(true)
    }

    override var isActive: Boolean = false
        get() = isAdded

    private var startInQueuedState: Boolean = false

    /**
     * Stops the refresh spinner and hides the error and empty views first, so each branch only
     * turns on what its state needs and nothing from the previous state lingers.
     */
    private fun render(viewState: DataFeedContract.ViewState) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE

        when (viewState) {
            is DataFeedContract.ViewState.Empty -> {
                view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
                // An empty map clears rows left over from an earlier Data state, as the Error
                // branch also does.
                adapter.updateItems(TreeMap())
            }
            is DataFeedContract.ViewState.Data -> {
                // Copying into a TreeMap hands the adapter entries ordered by key comparison
                // rather than by the source map's order.
                adapter.updateItems(TreeMap(viewState.viewModel.models))
            }
            is DataFeedContract.ViewState.Loading -> {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            }
            is DataFeedContract.ViewState.Error -> {
                view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                view!!.findViewById<ErrorView>(R.id.errorView).descriptionTextView.text = viewState.errorMessage
                adapter.updateItems(TreeMap())

            }
        }
    }

    /**
     * The dialog always has an OK button; a Learn More button that opens learnMoreURL is added
     * only when a URL is given.
     */
    fun showWarningDialog(title: String, message: String, learnMoreURL: String?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton("OK") { dialogInterface: DialogInterface?, i: Int ->
                dialogInterface?.dismiss()
            }

        if (learnMoreURL != null) {
            builder.setPositiveButton("Learn More") { dialogInterface: DialogInterface?, i: Int ->
                dialogInterface?.dismiss()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreURL)))
            }
        }

        builder.create()
        builder.show()
    }

    companion object {
        fun newInstance(user: User, startInQueuedState: Boolean): DataFeedFragment {
            val fragment = DataFeedFragment()
            fragment.startInQueuedState = startInQueuedState

            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_USER = "prinefen-user"
    }
}
