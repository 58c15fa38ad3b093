/*
 * A base fragment that takes its navigation callback from the host it attaches to.
 */
package com.prinefen.app.fragments

import android.content.Context

import androidx.fragment.app.Fragment

open class BaseFragment: Fragment() {
    companion object {
        val ARGS_INSTANCE = "com.prinefen.appfragmenttransaction"
    }

    lateinit var mFragmentNavigation: FragmentNavigation

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement FragmentNavigation, the field stays unset and reading it
        // throws.
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    interface FragmentNavigation {
        fun pushFragment(fragment: Fragment)
    }
}
