/*
 * Hosts two order lists in a pager that cannot be swiped, one fragment per page. Two title texts
 * in the toolbar act as tabs. ARGS_PAGE_INDEX picks both the starting page and the tab inside that
 * page's list: 0 to 3 belong to the first list and 4 to 7 to the second. Tapping a title switches
 * the pager and restyles both titles. The fragments are created lazily and set up with setTab.
 * They are then added to the adapter in a fixed order, which the page numbers 0 and 1 depend on.
 */
package com.solvator.fig.ui.activity

import android.graphics.Color
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.BarUtils
import com.hjq.widget.layout.NoScrollViewPager
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.adapter.BaseFragmentAdapter
import com.solvator.fig.common.Constants
import com.solvator.fig.ui.fragment.OrderListPageFrag

/**
 * The default layout id lets Kotlin generate the no-argument constructor that Android needs to
 * create the activity.
 */
class MyOrderAct(private val layoutId: Int = R.layout.activity_my_order) : BaseActivity() {
    companion object {
        const val ARGS_PAGE_INDEX = "ARGS_PAGE_INDEX"

        /**
         * 0 to 3 select a tab in the first list and send the pager to page 0.
         */
        const val INDEX_GOODS_ALL = 0
        const val INDEX_GOODS_WAIT_PAY = 1
        const val INDEX_GOODS_WAIT_GET = 2
        const val INDEX_GOODS_WAIT_COMMENT = 3

        /**
         * 4 to 7 select a tab in the second list and send the pager to page 1.
         */
        const val INDEX_RECHARGE_PAYMENT_ALL = 4
        const val INDEX_RECHARGE_PAYMENT_WAIT_PAY = 5
        const val INDEX_RECHARGE_PAYMENT_CANCEL = 6
        const val INDEX_RECHARGE_PAYMENT_FINISH = 7
    }

    override fun getLayoutId() = layoutId

    private val mPagerAdapter by lazy { BaseFragmentAdapter<BaseLazyFragment<BaseActivity>>(this) }
    private val orderListPage by lazy { OrderListPageFrag.getInstance(0) }
    private val rPaymentListPage by lazy { OrderListPageFrag.getInstance(1) }

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        // Moves the toolbar down by the status bar height so it is not drawn under the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<Toolbar>(R.id.toolbar_base))
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_toolbar_menu).setOnClickListener { toastShort("filter") }
        findViewById<TextView>(R.id.tv_title_goods_order).setOnClickListener {
            // The tapped title gets the normal colour at 19sp and the other title the hint colour
            // at 13sp. Page 0 here relies on the first fragment added below.
            findViewById<TextView>(R.id.tv_title_goods_order).setTextColor(Constants.NORMAL_COLOR)
            findViewById<TextView>(R.id.tv_title_goods_order).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            findViewById<TextView>(R.id.tv_title_recharge_payment).setTextColor(Constants.NORMAL_COLOR_HINT)
            findViewById<TextView>(R.id.tv_title_recharge_payment).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            findViewById<NoScrollViewPager>(R.id.nsvp_content).currentItem = 0
        }
        findViewById<TextView>(R.id.tv_title_recharge_payment).setOnClickListener {
            findViewById<TextView>(R.id.tv_title_recharge_payment).setTextColor(Constants.NORMAL_COLOR)
            findViewById<TextView>(R.id.tv_title_recharge_payment).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            findViewById<TextView>(R.id.tv_title_goods_order).setTextColor(Constants.NORMAL_COLOR_HINT)
            findViewById<TextView>(R.id.tv_title_goods_order).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            findViewById<NoScrollViewPager>(R.id.nsvp_content).currentItem = 1
        }
        var page = 0
        when (intent.getIntExtra(ARGS_PAGE_INDEX, 0)) {
            INDEX_GOODS_ALL, INDEX_GOODS_WAIT_PAY, INDEX_GOODS_WAIT_GET, INDEX_GOODS_WAIT_COMMENT -> {
                page = 0
                // The raw extra is passed unchanged, so this list receives values 0 to 3.
                orderListPage.setTab(intent.getIntExtra(ARGS_PAGE_INDEX, 0))
            }
            INDEX_RECHARGE_PAYMENT_ALL, INDEX_RECHARGE_PAYMENT_WAIT_PAY, INDEX_RECHARGE_PAYMENT_CANCEL, INDEX_RECHARGE_PAYMENT_FINISH -> {
                page = 1
                // The raw value is passed with no offset. For example, 5 gives page 1 and calls
                // setTab(5) on the second list.
                rPaymentListPage.setTab(intent.getIntExtra(ARGS_PAGE_INDEX, 0))
            }
            else -> {
                // Any other value, such as -1 or 8, opens page 0 without calling setTab on either
                // list.
                page = 0
            }
        }
        // The order of these two calls defines the page numbers that the title listeners and page
        // rely on. Swapping them would open the wrong list.
        mPagerAdapter.addFragment(orderListPage)
        mPagerAdapter.addFragment(rPaymentListPage)
        findViewById<NoScrollViewPager>(R.id.nsvp_content).setAdapter(mPagerAdapter)
        findViewById<NoScrollViewPager>(R.id.nsvp_content).setCurrentItem(page)
    }
    override fun initData() {}
}
