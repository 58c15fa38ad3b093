/*
 * Runs the onboarding walkthrough as a swipeable ViewPager whose pages come from a state pager
 * adapter, with a dot TabLayout tracking the current page. Selecting a page updates the next
 * button's label and tells the attached listener; pressing next moves forward one page or, past
 * the last, asks for the login screen. The listener is set in onAttach and cleared in onDetach, so
 * callbacks after detaching call nothing.
 */
package com.prinefen.app.ui.loginOnboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.login.Onboarding

class OnboardingPagerFragment : Fragment() {
    companion object {
        fun newInstance(): OnboardingPagerFragment {
            val fragment= OnboardingPagerFragment()
            val args= Bundle()
            fragment.arguments= args
            return fragment
        }
    }


    private var listener: Onboarding.Listener?= null

    /**
     * These two lists must match in length and order, because the adapter takes fragments by
     * position while page selection reads pages by the same position.
     */
    private val onboardingPages= OnboardingPage.allPages
    private val onboardingFragments= OnboardingPage.allFragments

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The project's inflate extension attaches the layout to the container; with a null
        // container no view is created.
        return container?.inflate(R.layout.fragment_login_onboarding_pager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adapter= ScreenSlidePagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.pager).adapter= adapter
        // Passing true for autoRefresh makes the dots follow any later change in the adapter's
        // contents.
        requireView().findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(requireView().findViewById(R.id.pager), true)

        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                val page= onboardingPages[position]
                requireView().findViewById<Button>(R.id.nextButton).text= page.nextButtonText
                listener?.onboardingPageChanged(page)
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        requireView().findViewById<Button>(R.id.signInButton).setOnClickListener {
            listener?.switchToLoginScreen()
        }
        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            // With three pages, pressing next on item 2 gives 3, which equals the size, so the
            // login screen is requested instead of a page change.
            val newIndex= (requireView().findViewById<ViewPager>(R.id.pager).getCurrentItem()+1)
            if (newIndex== onboardingPages.size) {
                listener?.switchToLoginScreen()
            } else if (newIndex < onboardingPages.size) {
                selectPage(onboardingPages[newIndex])
            }
        }
    }

    /**
     * Only the visible page's fragment reaches the resumed state; the other pages stop at started.
     */
    private inner class ScreenSlidePagerAdapter(f: FragmentManager) : FragmentStatePagerAdapter(f, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = onboardingPages.size

        override fun getItem(position: Int): Fragment {
            // Returns the instance already stored in the list at this position.
            return onboardingFragments[position]
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement Onboarding.Listener; otherwise attaching throws.
        if (context is Onboarding.Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement Login.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun selectPage(page: OnboardingPage) {
        // The index is found by equality; a page not in the list gives -1, which ViewPager clamps
        // to the first page.
        val index= onboardingPages.indexOf(page)
        requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(index)
    }
}
