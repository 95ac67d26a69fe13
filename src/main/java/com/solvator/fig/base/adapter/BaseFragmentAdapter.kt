/*
 * Pager adapter over fragments kept in add order, where a page position is the list index. The
 * pager reports the shown page through setPrimaryItem, which is what keeps currentFragment up to
 * date.
 */
package com.solvator.fig.base.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager adapter over a list of fragments; pages get setUserVisibleHint calls, which the lazy
 * fragments rely on. currentFragment is the page shown.
 */
class BaseFragmentAdapter<F : Fragment>(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    private val fragments = ArrayList<F>()

    /**
     * Returns the live list itself, so later adds show through.
     */
    val allFragment: List<F>
        get() = fragments

    var currentFragment: F? = null
        private set

    fun addFragment(fragment: F) {
        fragments.add(fragment)
    }

    /**
     * Throws for a position outside the added fragments.
     */
    override fun getItem(position: Int): F = fragments[position]

    override fun getCount(): Int = fragments.size

    @Suppress("UNCHECKED_CAST")
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is one getItem returned, so it is an F; currentFragment stays null until the
        // pager first reports a shown page.
        currentFragment = `object` as F
        super.setPrimaryItem(container, position, `object`)
    }
}
