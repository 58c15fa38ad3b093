/*
 * Shows the selectable currencies in a RecyclerView and forwards a tapped code to the host
 * activity. It fills the View side of the CurrencySelector contract: the presenter assigns
 * viewState, and the property setter renders each assignment into the adapter. Data is fetched
 * once the activity is created, after the list is wired to the adapter. isActive mirrors isAdded,
 * so the presenter skips updates while the fragment is detached. The host must implement
 * CurrencySelectorListener, which is checked on attach.
 */
package com.prinefen.app.ui.currencySelector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.CurrencySelectorAdapterListener
import com.prinefen.app.adapters.CurrencySelectorListAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment

/**
 * The fragment that displays all of the currencies that the user can select from
 */
class CurrencySelectorFragment : BaseFragment(), CurrencySelector.View {

    /**
     * Set from the arguments written by newInstance; reading it before onCreate throws.
     */
    private lateinit var user: User

    var listener: CurrencySelectorListener? = null

    /**
     * Taps are relayed through listener, which is null after onDetach, so a tap arriving then is
     * dropped.
     */
    private val adapter by lazy {
        CurrencySelectorListAdapter(object : CurrencySelectorAdapterListener {
            override fun currencySelected(currencyCode: String) {
                listener?.currencySelected(currencyCode)
            }
        })
    }

    /**
     * Lazy, so the presenter is first created when onActivityCreated calls fetchData.
     */
    private val presenter: CurrencySelectorPresenter by lazy {
        CurrencySelectorPresenter(this)
    }

    /**
     * The initializer bypasses the setter, so the initial Loading state is never rendered; only
     * later assignments reach render.
     */
    override var viewState: CurrencySelector.ViewState = CurrencySelector.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    /**
     * Reads always return isAdded, not the stored field, so the presenter's active check follows
     * attachment to the activity.
     */
    override var isActive = false
        get() = isAdded
        set(active) {
            field = active
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, user stays uninitialized.
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when there is no container, and onActivityCreated then fails on view!!.
        return container?.inflate(R.layout.fragment_currency_selector)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on onCreateView having returned a view.
        view!!.findViewById<RecyclerView>(R.id.currencyList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = this@CurrencySelectorFragment.adapter
        }

        // Runs after the adapter is set, so a Data state rendered straight away reaches the list.
        presenter.fetchData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time instead of silently dropping selections later.
        if (context is CurrencySelectorListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement CurrencySelectorFragment.CurrencySelectorListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that taps are not delivered to an activity this fragment has left.
        listener = null
    }

    private fun render(viewState: CurrencySelector.ViewState) {
        when (viewState) {
            is CurrencySelector.ViewState.Data -> {
                // The currency values are copied into a new ArrayList before being handed to the
                // adapter.
                adapter.update(ArrayList(viewState.viewModel.values))
            }
            is CurrencySelector.ViewState.Loading -> {
            }
            is CurrencySelector.ViewState.Error -> {
            }
            is CurrencySelector.ViewState.Empty -> {
                // An empty list clears any rows shown earlier.
                adapter.update(arrayListOf())
            }
        }
    }

    interface CurrencySelectorListener {
        fun currencySelected(currencyCode: String)
        fun cancel()
    }

    companion object {

        private const val ARG_USER = "prinefen-user"

        /**
         * The user is stored in arguments, which survive recreation, so onCreate can read it back
         * each time.
         */
        fun newInstance(user: User): CurrencySelectorFragment {
            val fragment = CurrencySelectorFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            fragment.arguments = args
            return fragment
        }
    }
}
