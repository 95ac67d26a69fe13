/*
 * Shows a store's detail screen with two pages in a non-swiping pager, a tab strip bound to that
 * pager, and a search box. The store id and the starting page index come from intent extras,
 * defaulting to -1 and 0. initView wires the toolbar, the search triggers and a
 * keyboard-visibility listener, then builds the pages through initPage. A search opens
 * StoreSearchResultAct with the store id, the keyword, the current page index and, when the
 * current page provides one, a type code. The keyboard listener registered in initView is removed
 * again in onDestroy.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.coorchice.library.SuperTextView
import com.hjq.widget.layout.NoScrollViewPager
import com.solvator.fig.R
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseLazyFragment
import com.solvator.fig.base.adapter.BaseFragmentAdapter
import com.solvator.fig.common.Constants
import com.solvator.fig.ui.fragment.BaseStoreDetailsFrag
import com.solvator.fig.ui.fragment.StoreDetailsRecFrg
import com.solvator.fig.ui.fragment.StoreDetailsServiceFrg
import com.solvator.fig.utils.AnimHelper
import com.solvator.fig.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class StoreDetailsAct : BaseActivity {
    /**
     * These keys are shared with StoreSearchResultAct, which receives the store id under the same
     * name.
     */
    companion object {
        /**
         * 店铺id参数
         */
        const val ARGS_INT_STORE_ID = "ARGS_INT_STORE_ID"

        /**
         * 默认选中页下标(1为服务)
         */
        const val ARGS_DEF_PAGE_INDEX = "ARGS_DEF_PAGE_INDEX"
    }

    /**
     * 传入id
     */
    val storeId by lazy { intent.getIntExtra(ARGS_INT_STORE_ID, -1) }

    /**
     * 默认选中页下标(1为服务)
     */
    val defPageIndex by lazy { intent.getIntExtra(ARGS_DEF_PAGE_INDEX, 0) }

    /**
     * 布局id
     */
    private val layoutId: Int

    /**
     * Fragment order in this adapter defines the page indices used for titles, for the search type
     * and for defPageIndex.
     */
    private val mPagerAdapter: BaseFragmentAdapter<BaseLazyFragment<StoreDetailsAct>> by lazy {
        BaseFragmentAdapter(this)
    }

    /**
     * Both constructors only choose the layout that getLayoutId returns to the base class.
     */
    constructor() : this(R.layout.activity_store_details)

    constructor(@LayoutRes layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        // With a transparent status bar the toolbar would sit under it, so a top margin equal to
        // the status bar height is added.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<Toolbar>(R.id.toolbar))

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<SuperTextView>(R.id.stv_btn_search).setOnClickListener { doSearch() }

        // Only search, done and go actions with non-blank text are consumed; blank text returns
        // false, so the editor's default action handling still applies.
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO
            ) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_search).text.toString().trim())) {
                    doSearch()
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        // Pages must exist before the keyboard listener and any search, since doSearch reads the
        // adapter's current fragment.
        initPage()

        KeyboardUtils.registerSoftInputChangedListener(window) {
            // A height of zero or less means the keyboard has closed, so focus is cleared to drop
            // the cursor.
            if (it <= 0) {
                findViewById<EditText>(R.id.edit_search).clearFocus()
            }
        }
    }

    override fun initData() {}

    override fun onDestroy() {
        // Unregistering happens before super so the listener does not outlive the window.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onDestroy()
    }

    private fun doSearch() {
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_search))

        val inputKey = findViewById<EditText>(R.id.edit_search).text.toString().trim()
        // An empty keyword gives a toast and a shake but does not open the search screen.
        if (TextUtils.isEmpty(inputKey)) {
            toastShort("请输入关键字")
            AnimHelper.startShake(findViewById<EditText>(R.id.edit_search))
            return
        }

        findViewById<EditText>(R.id.edit_search).clearFocus()
        // typeCode stays null unless the shown fragment is a BaseStoreDetailsFrag, and in that
        // case the ARGS_TYPE_CODE extra is left out.
        var typeCode: String? = null
        val currentFragment = mPagerAdapter.currentFragment
        if (currentFragment is BaseStoreDetailsFrag) {
            typeCode = currentFragment.typeCode
        }
        val intent = Intent(this, StoreSearchResultAct::class.java)
        intent.putExtra(ARGS_INT_STORE_ID, storeId)
        intent.putExtra("SEARCH_KEY", inputKey)
        // The search type is the pager index: 0 for the recommended page and 1 for the service
        // page, following the order in initPage.
        intent.putExtra("ARGS_SEARCH_TYPE", findViewById<NoScrollViewPager>(R.id.nsvp_content).currentItem)
        typeCode?.let {
            intent.putExtra("ARGS_TYPE_CODE", it)
        }
        startActivity(intent)
    }


    private fun initPage() {
        mPagerAdapter.addFragment(StoreDetailsRecFrg())
        mPagerAdapter.addFragment(StoreDetailsServiceFrg())
        findViewById<NoScrollViewPager>(R.id.nsvp_content).adapter = mPagerAdapter

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mPagerAdapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // Index 0 gets the first title, and every other index gets the second one.
                simplePagerTitleView.text = if (index == 0) "推荐" else "服务"
                simplePagerTitleView.textSize = 20f
                simplePagerTitleView.normalColor = Constants.NORMAL_COLOR_HINT
                simplePagerTitleView.selectedColor = Constants.NORMAL_COLOR

                // Tapping a title switches the page directly, because the pager itself does not
                // scroll.
                simplePagerTitleView.setOnClickListener {
                    findViewById<NoScrollViewPager>(R.id.nsvp_content).currentItem = index
                }
                return simplePagerTitleView
            }

            // Returning null means no indicator line is drawn; only the title colours and scaling
            // show the selection.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        })
        commonNavigator.leftPadding = 0
        commonNavigator.isSkimOver = true
        findViewById<MagicIndicator>(R.id.magic_indicator)
            .navigator = commonNavigator
        // Binding keeps the tab strip in step with the pager when the page changes from code, such
        // as the default index below.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<NoScrollViewPager>(R.id.nsvp_content)
        )

        if (defPageIndex != 0) {
            // The modulo keeps a large index in range; with 2 pages, an index of 3 selects page 1,
            // and 0 keeps the first page.
            findViewById<NoScrollViewPager>(R.id.nsvp_content).currentItem = defPageIndex % mPagerAdapter.count
        }
    }

}
