/*
 * Shows the empty state for cash accounts: a layout with one button whose tap is forwarded to the
 * hosting context, which onAttach requires to implement CashAccountEmptyListener. The listener is
 * held only between onAttach and onDetach, so taps outside that window do nothing.
 */
package com.prinefen.app.ui.manualTransactions.CashAccount

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import timber.log.Timber

class CashAccountEmptyFragment : BaseFragment() {

    private var listener: CashAccountEmptyListener? = null

    /**
     * Inflates through the container extension; with no container this returns null and the
     * fragment has no view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        return container?.inflate(R.layout.fragment_cash_accounts_empty)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")

        // requireView throws if onCreateView returned null, for example when no container was
        // given.
        val addCashAccountButton = requireView().findViewById<Button>(R.id.addCashAccountButton)
        addCashAccountButton.setOnClickListener {
            listener?.createAccount()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, so a host without the callback is caught before any tap.
        if (context !is CashAccountEmptyListener) {
            throw RuntimeException("$context must implement CashAccountEmptyListener")
        }
        Timber.d("Attached")
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the host after detaching; the click
        // handler's safe call then does nothing.
        listener = null
    }

    companion object {
        fun newInstance() = CashAccountEmptyFragment()
    }
}
