/*
 * Shows search results under four header tabs that switch a NoScrollViewPager between four result
 * pages, and restyles the tabs to mark the chosen one. initView wires the tab clicks and then
 * builds the pager. The adapter's page order must match the RESULT_PAGE_TYPE_* values, because
 * changePageType passes the type straight to setCurrentItem as the page index. doSearch gives a
 * new key to every search page but starts a search only on the visible one. The page-change
 * listener asks each newly selected page to check whether it still needs to search.
 */
package com.solvator.fig.ui.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.hjq.widget.layout.NoScrollViewPager
import com.solvator.fig.R
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.adapter.BaseFragmentAdapter
import com.solvator.fig.common.Constants
import com.solvator.fig.ui.activity.HomeSearchAct

/**
 * @description 搜索结果
 */
class HomeSearchResultFrag : BaseLazyFragment<HomeSearchAct>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_search_result
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_page_type_all).setOnClickListener {
            changePageType(RESULT_PAGE_TYPE_ALL)
        }
        requireView().findViewById<TextView>(R.id.tv_page_type_self).setOnClickListener {
            changePageType(RESULT_PAGE_TYPE_SELF)
        }
        requireView().findViewById<TextView>(R.id.tv_page_type_tc).setOnClickListener {
            changePageType(RESULT_PAGE_TYPE_TC)
        }
        requireView().findViewById<TextView>(R.id.tv_page_type_store).setOnClickListener {
            changePageType(RESULT_PAGE_TYPE_STORE)
        }
        initViewPager()
    }

    override fun initData() {

    }

    // ============== 搜索结果 ================
    private var curPageType: Int = RESULT_PAGE_TYPE_ALL

    /**
     * Built lazily so that all four pages go into one adapter instance, which doSearch and the
     * page listener later read through allFragment and currentFragment.
     */
    internal val mPagerAdapter: BaseFragmentAdapter<BaseLazyFragment<HomeSearchAct>> by lazy {
        BaseFragmentAdapter(this)
    }

    /**
     * Pages are added in the order ALL, SELF, TC, STORE, so indexes 0 to 3 equal the companion
     * constants; reordering here without changing the constants would open the wrong page.
     */
    private fun initViewPager() {
        mPagerAdapter.addFragment(SearchResultDefPageFrag.getInstance(RESULT_PAGE_TYPE_ALL))
        mPagerAdapter.addFragment(SearchResultDefPageFrag.getInstance(RESULT_PAGE_TYPE_SELF))
        mPagerAdapter.addFragment(SearchResultDefPageFrag.getInstance(RESULT_PAGE_TYPE_TC))
        mPagerAdapter.addFragment(SearchResultStorePageFrag.instance)
        requireView().findViewById<NoScrollViewPager>(R.id.nvp_result).adapter = mPagerAdapter
        requireView().findViewById<NoScrollViewPager>(R.id.nvp_result).addOnPageChangeListener(onPageChangeListener)
    }

    /**
     * Kept in a lazy property so that the same listener object is added in initViewPager and
     * removed in onDestroy.
     */
    private val onPageChangeListener: OnPageChangeListener by lazy {
        object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // position is the adapter index, so with the order set in initViewPager, position
                // 2 gives the TC page; pages that are not BaseSearchResultFrag are skipped.
                val curFragment = mPagerAdapter.allFragment[position]
                if (curFragment is BaseSearchResultFrag<*>) {
                    curFragment.checkNeedDoSearch()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    override fun onDestroy() {
        requireView().findViewById<NoScrollViewPager>(R.id.nvp_result).removeOnPageChangeListener(onPageChangeListener)
        super.onDestroy()
    }

    private fun changePageType(pageType: Int) {
        // A tap on the tab that is already selected returns here, so nothing is restyled and the
        // page does not change.
        if (curPageType == pageType) return
        curPageType = pageType
        // For pageType 2 (TC), only tv_page_type_tc gets SEL_COLOR, 16sp and a bold face across
        // the three blocks below; the other three tabs get the gray color, 14sp and the default
        // face.
        requireView().findViewById<TextView>(R.id.tv_page_type_all).setTextColor(if (pageType == RESULT_PAGE_TYPE_ALL) Constants.SEL_COLOR else Constants.NORMAL_COLOR_GRAY)
        requireView().findViewById<TextView>(R.id.tv_page_type_self).setTextColor(if (pageType == RESULT_PAGE_TYPE_SELF) Constants.SEL_COLOR else Constants.NORMAL_COLOR_GRAY)
        requireView().findViewById<TextView>(R.id.tv_page_type_tc).setTextColor(if (pageType == RESULT_PAGE_TYPE_TC) Constants.SEL_COLOR else Constants.NORMAL_COLOR_GRAY)
        requireView().findViewById<TextView>(R.id.tv_page_type_store).setTextColor(if (pageType == RESULT_PAGE_TYPE_STORE) Constants.SEL_COLOR else Constants.NORMAL_COLOR_GRAY)

        requireView().findViewById<TextView>(R.id.tv_page_type_all).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (pageType == RESULT_PAGE_TYPE_ALL) 16f else 14f)
        requireView().findViewById<TextView>(R.id.tv_page_type_self).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (pageType == RESULT_PAGE_TYPE_SELF) 16f else 14f)
        requireView().findViewById<TextView>(R.id.tv_page_type_tc).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (pageType == RESULT_PAGE_TYPE_TC) 16f else 14f)
        requireView().findViewById<TextView>(R.id.tv_page_type_store).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (pageType == RESULT_PAGE_TYPE_STORE) 16f else 14f)

        requireView().findViewById<TextView>(R.id.tv_page_type_all).setTypeface(if (pageType == RESULT_PAGE_TYPE_ALL) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        requireView().findViewById<TextView>(R.id.tv_page_type_self).setTypeface(if (pageType == RESULT_PAGE_TYPE_SELF) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        requireView().findViewById<TextView>(R.id.tv_page_type_tc).setTypeface(if (pageType == RESULT_PAGE_TYPE_TC) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        requireView().findViewById<TextView>(R.id.tv_page_type_store).setTypeface(if (pageType == RESULT_PAGE_TYPE_STORE) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)

        // When the item changes, the pager calls onPageSelected, which lets the new page run its
        // pending search.
        requireView().findViewById<NoScrollViewPager>(R.id.nvp_result).setCurrentItem(pageType)
    }

    /**
     * Every search page gets the key first, so pages that are not yet visible already hold it when
     * they are later selected and checked.
     */
    fun doSearch(key: String) {
        for (page in mPagerAdapter.allFragment) {
            if (page is BaseSearchResultFrag<*>) {
                page.updateSearchKey(key)
            }
        }
        //发起当前页的搜索
        val fragment = mPagerAdapter.currentFragment
        if (fragment is BaseSearchResultFrag<*>) {
            fragment.checkNeedDoSearch()
        }
    }

    /**
     * These values are also pager indexes, so keep them in step with the order in initViewPager.
     */
    companion object {
        //全部
        const val RESULT_PAGE_TYPE_ALL = 0
        const val RESULT_PAGE_TYPE_SELF = 1
        const val RESULT_PAGE_TYPE_TC = 2
        //店铺
        const val RESULT_PAGE_TYPE_STORE = 3
    }
}
