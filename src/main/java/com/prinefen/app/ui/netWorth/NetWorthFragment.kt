/*
 * Shows a user's net worth as a list, with pull-to-refresh, an empty view and an error view. The
 * user comes in through the arguments built by newInstance and is read in onCreate. It then feeds
 * the lazily created presenter. onActivityCreated wires up the list and the refresh listener, sets
 * Loading and starts the first fetch. The presenter sends results back by assigning viewState,
 * whose handler picks which of the three views is visible and passes data to the adapter.
 */
package com.prinefen.app.ui.netWorth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.NetWorthAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.views.ViewBinder

import kotlinx.android.synthetic.main.fragment_net_worth.*

import timber.log.Timber

class NetWorthFragment : BaseFragment(), NetWorthContract.View {
	/**
	 * Set in onCreate; the presenter's lazy initializer reads it, so the presenter must not be
	 * touched before onCreate runs.
	 */
	private lateinit var user: User

	private val presenter: NetWorthPresenter by lazy {
		NetWorthPresenter(this, user)
	}
	private val adapter: NetWorthAdapter by lazy {
		NetWorthAdapter()
	}

	private var active: Boolean = false

	override var viewState: NetWorthContract.ViewState by ViewBinder {
		Timber.d("CHANGE STATE: $it")
		when (it) {
			is NetWorthContract.ViewState.Data -> {
				netWorthList.visibility = View.VISIBLE
				emptyView.visibility = View.GONE
				errorView.visibility = View.GONE
				refreshLayout.isRefreshing = false
				adapter.refresh(it.viewModel)
			}
			is NetWorthContract.ViewState.Loading -> {
				netWorthList.visibility = View.VISIBLE
				emptyView.visibility = View.GONE
				errorView.visibility = View.GONE
			}
			is NetWorthContract.ViewState.Empty -> {
				netWorthList.visibility = View.GONE
				emptyView.visibility = View.VISIBLE
				errorView.visibility = View.GONE
				refreshLayout.isRefreshing = false
			}
			is NetWorthContract.ViewState.Error -> {
				netWorthList.visibility = View.GONE
				emptyView.visibility = View.GONE
				errorView.visibility = View.VISIBLE
				refreshLayout.isRefreshing = false
				errorView.apply { descriptionTextView.text = it.errorMessage }
			}
		}
	}

	override fun setActive(isActive: Boolean) {
		active = isActive
	}

	/**
	 * Answers from isAdded; the presenter checks this before assigning viewState, so results that
	 * arrive after the fragment is removed are dropped.
	 */
	override fun isActive(): Boolean {
		return isAdded
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Timber.d("onCreate")

		arguments?.let {
			// The arguments are expected to come from newInstance; if ARG_USER is absent, the !!
			// throws.
			user = it.getParcelable(ARG_USER)!!
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		Timber.d("onCreateView")
		return container?.inflate(R.layout.fragment_net_worth)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		Timber.d("onActivityCreated")

		refreshLayout.setOnRefreshListener {
			presenter.fetNetWorth()
		}

		netWorthList.apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(context)
			itemAnimator = DefaultItemAnimator()
			addItemDecoration(DividerDecoration(context))
			adapter = this@NetWorthFragment.adapter
		}

		// Shows the list while the first request runs; pull-to-refresh later calls the same fetch.
		viewState = NetWorthContract.ViewState.Loading()
		presenter.fetNetWorth()
	}

	companion object {
		private const val ARG_USER = "prinefen-user"

		fun newInstance(user: User): NetWorthFragment {
			val fragment = NetWorthFragment()
			val args = Bundle()
			args.putParcelable(ARG_USER, user)
			fragment.arguments = args
			return fragment
		}
	}
}
