/*
 * Pages event fragments for a ViewPager: UpcomingFragment at position 0 and PastFragment at
 * position 1, with any other position served from a sparse array. The page count is the size of
 * that array, so pages exist only once addFragment or instantiateItem has put entries into it.
 * instantiateItem records whichever fragment the base adapter actually attaches, so getFragment
 * returns the live instance. Titles are fixed strings for the first two positions.
 */
package com.fenneTro.view.adapter.eventsAdapters

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenneTro.view.fragments.events.PastFragment
import com.fenneTro.view.fragments.events.UpcomingFragment

class EventsViewPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by page position. Filled by addFragment and instantiateItem, and its size is the page
     * count.
     */
    private val mFragmentList = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {

        val fragment: Fragment

        when (position) {

            0 -> {

                // A new instance on each call. The base adapter calls getItem only when it holds
                // no fragment for that position.
                fragment = UpcomingFragment()

            }
            1 -> {

                fragment = PastFragment()

            }

            else -> fragment = mFragmentList.get(position)
        }

        return fragment
    }

    override fun getCount(): Int {

        // For example, after addFragment(0, …) and addFragment(1, …) this is 2; an empty array
        // gives no pages.
        return mFragmentList.size()

    }

    fun addFragment(position: Int, fragment: Fragment) {

        // Replaces any fragment already stored at this position.
        mFragmentList.put(position, fragment)
    }

    fun getFragment(position: Int): Fragment {
        // Returns the instance recorded by instantiateItem, which can differ from the one given to
        // addFragment.
        return mFragmentList.get(position)
    }


    override fun getPageTitle(position: Int): CharSequence {

        val title: String

        when (position) {

            0 -> {

                title = "UpComing"

            }
            1 -> {

                title = "Past"

            }

            else -> title = getPageTitle(position).toString()
        }

        return title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class returns the fragment it already holds for this position, or else one from
        // getItem. Storing the result keeps getFragment pointing at the attached instance.
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }
}
