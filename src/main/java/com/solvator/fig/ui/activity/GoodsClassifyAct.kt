/*
 * Runs a two-pane category picker: a left list of first-level categories and a right three-column
 * grid of their children, grouped under section headers. initData calls getGoodsCategoryTree,
 * which calls initFirstClassify. That picks the category type from classifyType and curTab, loads
 * the first level, and preselects either the name passed in ARGS_INPUT_NAME or the first item. It
 * then calls getChildMenuData, which calls classifyAll to fill the grid. selFirstClassify and
 * curTab carry the state between these steps, and job and treeJob hold the running requests so
 * that a newer request can cancel an older one.
 */
package com.solvator.fig.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.Constants
import com.solvator.fig.entity.GoodsClassifyMenuChild
import com.solvator.fig.entity.rsp.CategoryFirstRsp
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The layout id is a constructor parameter with a default, and getContentLayoutId hands it to the
 * base activity.
 */
class GoodsClassifyAct(private val contentLayoutId: Int = R.layout.activity_goods_classify) :
    BaseStatusAct() {

    override fun getContentLayoutId(): Int {
        return contentLayoutId
    }

    /**
     * The title follows classifyType: store goods, store service, or anything else, including an
     * unknown value, which falls back to the all-categories title.
     */
    override fun getTitleStr(): String {
        return when (classifyType) {
            CLASSIFY_TYPE_STORE_GOODS -> "商品分类"
            CLASSIFY_TYPE_STORE_SERVICE -> "服务分类"
            else -> "全部分类"
        }
    }

    /**
     * These tab ids are compared against curTab. They only affect the request in initFirstClassify
     * through whether curTab equals TAB_COMMODITY.
     */
    private val TAB_COMMODITY = 0
    private val TAB_SERVICE = 1
    private val TAB_TEST = 2
    private val TAB_TEST_ONLINE = 3

    /**
     * 参见CLASSIFY_TYPE
     */
    private val classifyType by lazy { intent.getIntExtra(ARGS_CLASSIFY_TYPE, CLASSIFY_TYPE_ALL) }

    /**
     * 店铺id
     */
    private val storeId by lazy { intent.getIntExtra(ARGS_INT_STORE_ID, -1) }

    /**
     * 是否显示"服务分类"，默认显示
     */
    private val showService by lazy { intent.getBooleanExtra(ARGS_BOOLEAN_SHOW_SERVICE, true) }

    /**
     * 分类子菜单
     */
    private var menuChildEVHolder: AdapterHelper.EmptyViewHolder? = null
    /**
     * The section adapter inflates item_head_classify_child for header entries and
     * item_classify_child for normal entries. The header flag on each GoodsClassifyMenuChild
     * decides which of the two convert methods runs.
     */
    private val classifyMenuChildAdapter by lazy {
        object : BaseSectionQuickAdapter<GoodsClassifyMenuChild, BaseViewHolder>(
            R.layout.item_head_classify_child,
            R.layout.item_classify_child
        ) {
            protected override fun convert(
                holder: BaseViewHolder,
                item: GoodsClassifyMenuChild
            ) {
                val stvItemClassifyChild =
                    holder.getView<SuperTextView>(R.id.stv_item_classify_child)
                stvItemClassifyChild.setText(item.title)
                stvItemClassifyChild.setUrlImage(item.imgUrl, false)
            }

            protected override fun convertHeader(
                holder: BaseViewHolder, item:
                GoodsClassifyMenuChild
            ) {
                holder.setText(R.id.tv_item_head, item.title)
            }
        }
    }


    /**
     * 主分类
     */
    private var menuEVHolder: AdapterHelper.EmptyViewHolder? = null
    /**
     * Each row's text color comes from the item's own isSelected flag, so the highlighted row is
     * whichever entry had isSelected set before setNewInstance.
     */
    private val menuAdapter: CommonSelectAdapter<CategoryFirstRsp> by lazy {
        object : CommonSelectAdapter<CategoryFirstRsp>(
            null,
            R.layout.item_classify_menu, true, false
        ) {
            override fun convert(holder: BaseViewHolder, item: CategoryFirstRsp) {
                holder.setText(R.id.stv_item_title, item.title)
                    .setTextColor(
                        R.id.stv_item_title,
                        if (item.isSelected) Constants.SEL_COLOR else Constants.NORMAL_COLOR
                    )
            }
        }
    }

    //----------------数据请求----------------
    private var selFirstClassify: CategoryFirstRsp? = null
    /**
     * Wires the tabs, both lists and their click handlers, then installs the empty views. Data
     * loading starts later, from initData.
     */
    override fun initContentView() {
        // The tab row is shown only in CLASSIFY_TYPE_ALL mode; the store modes are fixed to one
        // type and hide it.
        findViewById<ConstraintLayout>(R.id.layout_tab).visibility =
            if (classifyType == CLASSIFY_TYPE_ALL) View.VISIBLE else View.GONE
        val tvClassifyService = findViewById<TextView>(R.id.tv_classify_service)
        //部分情况需要隐藏"服务分类"
        tvClassifyService.visibility = if (!showService) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_classify_commodity).setOnClickListener { v ->
            changeClassifyTab(
                v,
                TAB_COMMODITY
            )
        }
        tvClassifyService.setOnClickListener { v -> changeClassifyTab(v, TAB_SERVICE) }
        findViewById<TextView>(R.id.tv_classify_test).setOnClickListener { v ->
            changeClassifyTab(
                v,
                TAB_TEST
            )
        }
        findViewById<TextView>(R.id.tv_classify_test_online).setOnClickListener { v ->
            changeClassifyTab(
                v,
                TAB_TEST_ONLINE
            )
        }

        findViewById<RecyclerView>(R.id.rv_classify_menu).setLayoutManager(
            LinearLayoutManager(this)
        )
        findViewById<RecyclerView>(R.id.rv_classify_menu).setAdapter(menuAdapter)
        // Tapping a first-level row only stores the selection and reloads the right pane. The
        // first-level list itself is not fetched again.
        menuAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            selFirstClassify = menuAdapter.getItem(position)

            // 获取对应的子分类菜单
            getChildMenuData()
        })

        // Header entries span all three columns and normal entries take one. For example, a header
        // followed by four items lays out as a full-width header row, a row of three, and a row of
        // one.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(this, 3)
        val finalGridLayoutManager = gridLayoutManager
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (classifyMenuChildAdapter.getItem(position).isHeader) {
                    finalGridLayoutManager.getSpanCount()
                } else 1
            }
        })
        findViewById<RecyclerView>(R.id.rv_classify_menu_child).setLayoutManager(
            gridLayoutManager
        )
        findViewById<RecyclerView>(R.id.rv_classify_menu_child).setAdapter(classifyMenuChildAdapter)
        // The grid starts with no data, so its empty view is what shows until the first child load
        // completes.
        classifyMenuChildAdapter.setNewInstance(null)
        // Header cells are skipped. Any other cell either opens search or returns a result,
        // depending on classifyType.
        classifyMenuChildAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val classifyMenuChild = classifyMenuChildAdapter.getItem(position)

            // 头部不需要跳转
            if (classifyMenuChild.isHeader) {
                return@OnItemClickListener
            }

            // 全部分类时跳转到搜索页面，否则返回选中的分类
            if (classifyType == CLASSIFY_TYPE_ALL) {
                // In all-categories mode the child's title and code are forwarded to
                // HomeSearchAct, and this screen stays open underneath.
                val intent =
                    Intent(this, HomeSearchAct::class.java)
                intent.putExtra("ARGS_SEARCH_KEY", classifyMenuChild.title)
                intent.putExtra("ARGS_AUTO_FULL", false)
                intent.putExtra("ARGS_INT_TYPE_CODE", classifyMenuChild.code)
                startActivity(intent)
            } else {
                val intent = Intent()
                intent.putExtra(
                    RESULT_SELECT_CLASSIFY,
                    if (null == selFirstClassify || null == selFirstClassify?.getTypeName()) "全部" else selFirstClassify?.getTypeName()
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        // The empty-view holders must exist before any load starts, because every showLoading,
        // showEmpty and showError call below is passed them.
        initEmptyView()
        showContentStatus()
    }

    /**
     * Both holders are kept in fields so later state changes on each adapter can reuse them.
     */
    private fun initEmptyView() {
        menuEVHolder = AdapterHelper.setAdapterEmptyView(this, menuAdapter)
        menuChildEVHolder = AdapterHelper.setAdapterEmptyView(this, classifyMenuChildAdapter)
    }

    /**
     * Holds the running child-menu request so that the next selection can cancel it.
     */
    var job: Job? = null
    /**
     * Does nothing without a selected first-level category. Otherwise it cancels the previous
     * child request so that a slower, older response cannot overwrite the grid for the newer
     * selection, shows loading, and launches the new request.
     */
    private fun getChildMenuData() {
        if (null == selFirstClassify) {
            return
        }
        if (null != job) {
            job?.cancel()
            job = null
        }
        AdapterHelper.showLoadingAdapter(classifyMenuChildAdapter, menuChildEVHolder)

        job = lifecycleScope.launch {
            classifyAll(selFirstClassify?.getId())
        }

    }

    /**
     * Fetches the children of categoryId and flattens them into header and item entries. An empty
     * or missing result shows a placeholder message, and a failed response shows the server
     * message.
     */
    private suspend fun classifyAll(categoryId: Int?) {
        try {
            val rsp = KtRetrofitHelper.apiServer.getCategoryChildById(categoryId)
            if (rsp.isSuccess) {
                val categoryTypes = rsp.data
                if (categoryTypes == null || categoryTypes.isEmpty()) {
                    AdapterHelper.showEmptyAdapter(
                        classifyMenuChildAdapter,
                        menuChildEVHolder,
                        "整备上架中..."
                    )
                    return
                }
                // Each category type becomes one header entry followed by its categories. For
                // example, types A with [a1, a2] and B with [b1] become [A header, a1, a2, B
                // header, b1].
                val data: MutableList<GoodsClassifyMenuChild> = ArrayList<GoodsClassifyMenuChild>()
                for (categoryType in categoryTypes) {
                    data.add(
                        GoodsClassifyMenuChild(
                            categoryType.getTypeName(),
                            true
                        )
                    )
                    for (category in categoryType.getCategoryList()) {
                        val classifyMenuChild =
                            GoodsClassifyMenuChild(category.getCategoryName())
                        classifyMenuChild.imgUrl = category.getImages()
                        classifyMenuChild.id = category.getId()
                        classifyMenuChild.code = category.getCode()
                        data.add(classifyMenuChild)
                    }
                }
                classifyMenuChildAdapter.setNewInstance(data)
            } else {
                AdapterHelper.showErrorAdapter(
                    classifyMenuChildAdapter,
                    menuChildEVHolder,
                    rsp.getMsg()
                )
            }

        } catch (e: Exception) {
            // Cancellation from getChildMenuData or from leaving the screen is rethrown, so a
            // superseded request never puts the grid into its error state.
            if (e is CancellationException) throw e
            e.printStackTrace()
            AdapterHelper.showErrorAdapter(
                classifyMenuChildAdapter,
                menuChildEVHolder
            )
        }
    }

    /**
     * 切换商品分类TAB
     */
    private var curTab: Int = TAB_COMMODITY
    /**
     * Recolors the four tab labels, moves the indicator under the tapped tab, and reloads the
     * first level for the new tab. Tapping the current tab returns early, with no reload.
     */
    private fun changeClassifyTab(view: View, tab: Int) {
        if (curTab == tab) {
            return
        }
        findViewById<TextView>(R.id.tv_classify_commodity).setTextColor(
            if (tab == TAB_COMMODITY) Constants.SEL_COLOR else Constants.NORMAL_COLOR
        )
        findViewById<TextView>(R.id.tv_classify_service).setTextColor(
            if (tab == TAB_SERVICE) Constants.SEL_COLOR else Constants.NORMAL_COLOR
        )
        findViewById<TextView>(R.id.tv_classify_test).setTextColor(
            if (tab == TAB_TEST) Constants.SEL_COLOR else Constants.NORMAL_COLOR
        )
        findViewById<TextView>(R.id.tv_classify_test_online).setTextColor(
            if (tab == TAB_TEST_ONLINE) Constants.SEL_COLOR else Constants.NORMAL_COLOR
        )
        curTab = tab
        // Connecting the indicator's left and right edges to the tapped view's left and right
        // edges centers it under that tab. Cloning first keeps every other constraint in the
        // container as it was.
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_container))
        constraintSet.connect(
            findViewById<View>(R.id.view_indicator).id, ConstraintSet.LEFT,
            view.id, ConstraintSet.LEFT
        )
        constraintSet.connect(
            findViewById<View>(R.id.view_indicator).id, ConstraintSet.RIGHT,
            view.id, ConstraintSet.RIGHT
        )
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_container))
        getGoodsCategoryTree()
    }

    //----------------分类一级数据--------------------
    override fun initData() {
        getGoodsCategoryTree()
    }

    /**
     * Holds the running first-level load; a new load cancels the previous one.
     */
    private var treeJob: Job? = null
    private fun getGoodsCategoryTree() {
        // Cancelling here means rapid tab switches leave only the last tab's request running.
        treeJob?.cancel()
        treeJob = lifecycleScope.launch {
            // The selection is cleared before loading. If the load fails or returns nothing,
            // selFirstClassify stays null and the child load below is skipped.
            selFirstClassify = null
            try {
                initFirstClassify()
            } catch (e: Exception) {
                // As in classifyAll, cancellation is passed through instead of being shown as an
                // error in both panes.
                if (e is CancellationException) throw e
                e.printStackTrace()
                AdapterHelper.showErrorAdapter(menuAdapter, menuEVHolder)
                AdapterHelper.showErrorAdapter(
                    classifyMenuChildAdapter,
                    menuChildEVHolder
                )
            }

            // 一级分类加载完毕后联动加载右侧的子分类菜单
            if (null != selFirstClassify) {
                getChildMenuData()
            }
        }


    }

    /**
     * Loads the first-level list for the current mode and decides which entry is selected: the
     * entry named by ARGS_INPUT_NAME, searched in the goods list and then the service list, or
     * else the first entry.
     */
    private suspend fun initFirstClassify() {
        // Store goods always asks for type 1 and store service always asks for type 2. In all mode
        // only the commodity tab gives 1; for example, curTab TAB_TEST gives 2.
        val type = if (classifyType == CLASSIFY_TYPE_STORE_GOODS ||
            (classifyType != CLASSIFY_TYPE_STORE_SERVICE && curTab == TAB_COMMODITY)
        ) {
            1
        } else {
            2
        }

        val rsp = KtRetrofitHelper.apiServer.categoryList(type)

        // 需要选中的一级分类名称
        val name = intent.getStringExtra(ARGS_INPUT_NAME)

        if (rsp.isSuccess()) {
            var list = rsp.getData()

            // An empty list shows the server message in both panes and returns with no selection,
            // so no child load follows.
            if (list.isEmpty()) {
                //没有获取到有效的一级分类，不需要继续后续的获取二级分类操作
                AdapterHelper.showEmptyAdapter(menuAdapter, menuEVHolder, rsp.getMsg())
                AdapterHelper.showEmptyAdapter(
                    classifyMenuChildAdapter,
                    menuChildEVHolder,
                    rsp.getMsg()
                )
                return
            }

            var findSpecify = false
            var findFirst: CategoryFirstRsp? = null
            // The match is an exact comparison of each entry's type name against the requested
            // name, and the first matching entry wins.
            if (!TextUtils.isEmpty(name)) {
                for (categoryFirst in list) {
                    if (categoryFirst.getTypeName() == name) {
                        findFirst = categoryFirst
                        break
                    }
                }
                if (findFirst != null) {
                    findFirst.isSelected = true
                    selFirstClassify = findFirst
                    findSpecify = true
                    intent.putExtra(ARGS_INPUT_NAME, "")
                }
            }

            //没有从当前分类中查到指定的分类，需要查其他分类
            if (type == 1 && !findSpecify) {
                if (!TextUtils.isEmpty(name)) {
                    //从商品分类中没有查到，需要去服务分类中查找了
                    val rsp = KtRetrofitHelper.apiServer.categoryList(2)
                    val serviceList = rsp.getData()

                    // Reset so that findFirst refers to a service-list entry or to nothing, which
                    // decides whether the scroll at the end happens.
                    findFirst = null
                    if (serviceList != null && !serviceList.isEmpty()) {
                        for (categoryFirst in serviceList) {
                            if (categoryFirst.getTypeName() == name) {
                                findFirst = categoryFirst
                                break
                            }
                        }
                        if (findFirst != null) {
                            findFirst.isSelected = true
                            selFirstClassify = findFirst
                            list = serviceList
                            intent.putExtra(ARGS_INPUT_NAME, "")
                            findSpecify = true
                        }
                        // The tab visuals are updated directly rather than through
                        // changeClassifyTab. That method would call getGoodsCategoryTree, which
                        // cancels treeJob, the job running this code. Only the commodity and
                        // service labels are recolored, because a type-1 load in all mode means
                        // commodity was the selected tab.
                        if (findSpecify) {
                            curTab = TAB_SERVICE
                            findViewById<TextView>(R.id.tv_classify_commodity).setTextColor(
                                Constants.NORMAL_COLOR
                            )
                            findViewById<TextView>(R.id.tv_classify_service).setTextColor(
                                Constants.SEL_COLOR
                            )

                            //切换一级分类Tab指示器
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_container))
                            constraintSet.connect(
                                findViewById<View>(R.id.view_indicator).id, ConstraintSet.LEFT,
                                findViewById<TextView>(R.id.tv_classify_service).id,
                                ConstraintSet.LEFT
                            )
                            constraintSet.connect(
                                findViewById<View>(R.id.view_indicator).id, ConstraintSet.RIGHT,
                                findViewById<TextView>(R.id.tv_classify_service).id,
                                ConstraintSet.RIGHT
                            )
                            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_container))
                        }
                    }
                }
            }
            // By this point list is non-empty: either the checked first-level list, or the
            // non-empty service list it was swapped for.
            if (!findSpecify) {
                //未匹配到指定分类，默认选中第一项
                list[0].isSelected = true
                selFirstClassify = list[0]
            }
            // The list is copied into a mutable list and passed to setNewInstance, and rows are
            // colored from the isSelected flags set above.
            menuAdapter.setNewInstance(list.toMutableList())

            // findFirst is non-null only when the requested name was found. In that case the menu
            // scrolls to it, since it may lie below the visible rows.
            if (findFirst != null) {
                val position = menuAdapter.getItemPosition(findFirst)
                findViewById<RecyclerView>(R.id.rv_classify_menu).smoothScrollToPosition(position)
            }
        } else {
            //请求失败
            AdapterHelper.showErrorAdapter(menuAdapter, menuEVHolder, rsp.getMsg())
            AdapterHelper.showErrorAdapter(classifyMenuChildAdapter, menuChildEVHolder, rsp.getMsg())
        }
    }

    /**
     * Intent extra keys and the classifyType values this activity reads, plus the result key it
     * writes.
     */
    companion object {
        /**
         * 查询全部的商品+服务分类
         */
        const val CLASSIFY_TYPE_ALL = 0

        /**
         * 查询某店铺内的商品分类
         */
        const val CLASSIFY_TYPE_STORE_GOODS = 1

        /**
         * 查询某店铺内的服务分类
         */
        const val CLASSIFY_TYPE_STORE_SERVICE = 2

        const val ARGS_CLASSIFY_TYPE: String = "ARGS_CLASSIFY_TYPE"

        /**
         * 店铺id
         */
        const val ARGS_INT_STORE_ID: String = "ARGS_INT_STORE_ID"

        /**
         * 店铺内控制是否显示"服务分类"
         */
        const val ARGS_BOOLEAN_SHOW_SERVICE: String = "ARGS_BOOLEAN_SHOW_SERVICE"


        /**
         * 返回选中的分类名称
         */
        const val RESULT_SELECT_CLASSIFY: String = "RESULT_SELECT_CLASSIFY"

        /**
         * Extra holding a first-level type name to preselect. It is overwritten with an empty
         * string once matched, so it applies only once.
         */
        const val ARGS_INPUT_NAME: String = "ARGS_INPUT_NAME"
    }
}
