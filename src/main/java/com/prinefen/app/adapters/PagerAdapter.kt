/*
 * Keeps two parallel lists, fragments and titles, that the pager reads by index; each add inserts
 * into both at the same position and tells the pager to re-read its count.
 */
package com.prinefen.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Holds a pager's fragments and their tab titles, each added at its tab position.
 */
class PagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, position: Int, title: String) {
        // position must be 0..size, else add throws; entries at or after it shift right.
        fragments.add(position, fragment)
        titles.add(position, title)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
