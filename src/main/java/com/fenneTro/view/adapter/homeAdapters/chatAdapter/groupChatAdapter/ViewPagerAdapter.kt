package com.fenneTro.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenneTro.view.fragments.groupChat.AllPostFragment

/**
 * Pages of the group chat screen: 0 is the post feed (AllPostFragment), 1 the gallery.
 * Only the page on screen is resumed; the neighbouring pages stay started.
 */
class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = SparseArray<Fragment>()

    /**
     * Pages come from the cache filled by addFragment and instantiateItem.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList.get(position)
    }

    override fun getCount(): Int {
        // The page count is the number of cached entries, so a page counts only after it has been
        // added.
        return mFragmentList.size()
    }

    fun addFragment(position: Int, fragment: Fragment) {
        mFragmentList.put(position, fragment)
    }

    /**
     * Hands the caption of a picked image to the post feed page, which uploads the image and
     * then sends the post. Any other page at that position ignores it.
     */
    fun updateFragmentMethod(position: Int, message: String) {
        val fragment = mFragmentList.get(position)
        if (fragment is AllPostFragment) {
            fragment.getUploadImageApi(message)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        val title: String
        when (position) {
            0 -> {
                title = "All Post"
            }
            1 -> {
                title = "Gallery"
            }
            else -> title = ""
        }
        return title
    }

    /**
     * The fragment is cached here because the state adapter may return a restored instance rather
     * than the one from addFragment; updateFragmentMethod then reaches the live page.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList.put(position, fragment)
        return fragment
    }
}
