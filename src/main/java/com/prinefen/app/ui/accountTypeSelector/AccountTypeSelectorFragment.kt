package com.prinefen.app.ui.accountTypeSelector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.AccountTypeSelectorAdapterListener
import com.prinefen.app.adapters.AccountTypeSelectorListAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.AccountType
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState.Data
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState.Empty
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState.Error
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState.Loading

/**
 * Shows the selectable account types as a divided vertical list. In onAttach the host must
 * implement AccountTypeSelector.Listener, or attaching throws. Once the view exists, the lazily
 * created presenter is asked for data. It assigns viewState, and the setter renders that state by
 * replacing the adapter's rows. Row taps go from the adapter's callback to the listener, which is
 * null once the fragment is detached.
 */
class AccountTypeSelectorFragment : Fragment(), AccountTypeSelector.View {

  private var listener: AccountTypeSelector.Listener? = null

  /**
   * The lazy adapter is created once per fragment instance and is kept across view recreation.
   */
  private val adapter by lazy {
    AccountTypeSelectorListAdapter(object : AccountTypeSelectorAdapterListener {
      override fun accountTypeSelected(accountType: AccountType) {
        listener?.accountTypeSelected(accountType)
      }
    })
  }

  /**
   * This is set only from the arguments that newInstance supplies, and reading it without them
   * throws.
   */
  private lateinit var accountType: AccountType

  private val presenter by lazy { AccountTypeSelectorPresenter(this) }

  private var active: Boolean = false

  /**
   * The setter renders on every assignment. The initial Loading value is written straight to the
   * field, so it is never rendered.
   */
  override var viewState: ViewState = Loading()
    set(value) {
      field = value

      render(value)
    }

  override fun setActive(isActive: Boolean) {
    this.active = isActive
  }

  /**
   * The presenter checks this before pushing a state, so states are only delivered while the
   * fragment is added to an activity.
   */
  override fun isActive(): Boolean {
    return isAdded
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    arguments?.let {
      accountType = it.getSerializable(ARG_ACCOUNT_TYPE) as AccountType
    }

    setHasOptionsMenu(true)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Returns null when there is no container to inflate into.
    return container?.inflate(R.layout.fragment_account_type_selector)
  }

  /**
   * By this point onCreateView has run. The list is fully configured before fetchData, so the
   * first Data state already has an attached adapter to fill.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    view!!.findViewById<RecyclerView>(R.id.accountTypeList).apply {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(context)
      itemAnimator = DefaultItemAnimator()

      addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

      // The qualified this is needed because a bare adapter inside apply would name the
      // RecyclerView's own property.
      adapter = this@AccountTypeSelectorFragment.adapter
    }

    presenter.fetchData()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    if (context is AccountTypeSelector.Listener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement AccountTypeSelector.Listener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  /**
   * For Data, the rows are copied into a fresh ArrayList before the update. For Empty, the adapter
   * is given an empty list, which clears it.
   */
  private fun render(viewState: ViewState) {
    when (viewState) {
      is Data -> adapter.update(ArrayList(viewState.viewModel.values))
      is Loading -> {

      }
      is Error -> {

      }
      is Empty -> adapter.update(ArrayList())
    }
  }

  companion object {
    /**
     * This key has the same string value as the activity's key, so one constant name serves both
     * the arguments and the intent extras.
     */
    const val ARG_ACCOUNT_TYPE = "prinefen-account-type-selected"

    fun newInstance(accountType: AccountType): AccountTypeSelectorFragment =
        AccountTypeSelectorFragment().also {
          it.arguments = Bundle().also {
            it.putSerializable(ARG_ACCOUNT_TYPE, accountType)
          }
        }
  }
}
