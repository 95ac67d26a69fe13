/*
 * Presents the cart as one flat adapter list in which each store header row (itemType 0) is
 * followed by its goods rows (itemType 1), and keeps goods rows, their store header and the
 * select-all control in step. getShoppingCartDetail flattens the server response into that list.
 * doCheckItem, checkSelect, removeTips and syncStoreSelect change select flags and push them
 * either straight to bound views or through adapter notifications. updateAmount recomputes the
 * total from the selected goods rows. Count edits and deletions go to the server first and change
 * the local list only when the call succeeds. Settling regroups the selected goods per store into
 * the list passed to OrderConfirmAct.
 */
package com.solvator.fig.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.google.android.material.navigation.NavigationView
import com.solvator.fig.R
import com.solvator.fig.adapter.ShoppingCartAdapter
import com.solvator.fig.base.BaseActivity
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.base.view.ConfirmDialogView
import com.solvator.fig.entity.OrderConfirmItem
import com.solvator.fig.entity.ShoppingCartItemEntity
import com.solvator.fig.entity.rsp.ShoppingCartDetailRsp
import com.solvator.fig.ui.MainActivity
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin also generates a parameterless constructor,
 * which is the one Android uses to create activities; that path always gets
 * activity_shopping_cart.
 */
class ShoppingCartAct(
    private val contentLayoutId: Int = R.layout.activity_shopping_cart
) : BaseStatusAct() {

    /**
     * Mirrors the select-all drawable. checkSelect flips it, doCheckItem clears it on any
     * deselection, selectAllIfAllStoresSelected only sets it, and a reload resets it to false.
     */
    private var isSelectAll: Boolean = false

    /**
     * Created on first use, so one adapter instance serves the RecyclerView, the click handlers
     * and the helpers; its data is the flat header-then-goods list.
     */
    internal val shoppingCartAdapter by lazy { ShoppingCartAdapter() }

    override fun getContentLayoutId(): Int = contentLayoutId

    override fun getTitleStr(): String = "购物车"
    override fun initContentView() {
        // Only the first drawable of the select-all text reacts; tapping it flips every row
        // through checkSelect.
        findViewById<SuperTextView>(R.id.stv_select_all)
            .setOnDrawableClickedListener(object : SuperTextView.OnDrawableClickedListener {
                override fun onDrawable1Clicked(stv: SuperTextView) {
                    checkSelect()
                }

                override fun onDrawable2Clicked(stv: SuperTextView) {
                }
            })
        findViewById<SuperTextView>(R.id.stv_settle_accounts).setOnClickListener {
            // Settling does nothing unless the adapter reports a selection.
            if (shoppingCartAdapter.hasSelected()) {
                val orderItems: ArrayList<Any> = ArrayList()
                val list: List<ShoppingCartItemEntity> = shoppingCartAdapter.data
                // storeChild collects the selected goods of the current store and store is the
                // current header; a store block is written out only when it has at least one
                // selected goods row.
                var storeChild: ArrayList<OrderConfirmItem>? = null
                var store: OrderConfirmItem? = null
                if (list.isNotEmpty()) {
                    for (shoppingCartItemEntity in list) {
                        if (shoppingCartItemEntity.itemType == 0) {
                            if (store == null) {
                                store = OrderConfirmItem(
                                    shoppingCartItemEntity.storeId,
                                    shoppingCartItemEntity.storeLogo, shoppingCartItemEntity.storeName
                                )
                            } else {
                                // On reaching the next header, the previous store is flushed as
                                // its header, an OrderConfirmItem(storeId, 1), its goods and an
                                // OrderConfirmItem(3); a store with no selected goods is simply
                                // replaced. Example: rows S1, g1 selected, g2, S2, g3, S3, g4
                                // selected yield the S1 block with g1, then the S3 block with g4,
                                // and S2 is dropped.
                                if (storeChild != null && storeChild.isNotEmpty()) {
                                    orderItems.add(store)
                                    orderItems.add(OrderConfirmItem(store.storeId, 1))
                                    orderItems.addAll(storeChild)
                                    orderItems.add(OrderConfirmItem(3))
                                    storeChild = null
                                }
                                store = OrderConfirmItem(
                                    shoppingCartItemEntity.storeId,
                                    shoppingCartItemEntity.storeLogo, shoppingCartItemEntity.storeName
                                )
                            }
                        } else {
                            if (shoppingCartItemEntity.select) {
                                if (storeChild == null) {
                                    storeChild = ArrayList()
                                }
                                // store!! relies on every goods row coming after a store header,
                                // which is how getShoppingCartDetail builds the list; a goods row
                                // ahead of any header would throw here.
                                storeChild.add(
                                    OrderConfirmItem(
                                        store!!.storeId, shoppingCartItemEntity.specId,
                                        shoppingCartItemEntity.goodsImgUrl, "", shoppingCartItemEntity.goodsTitle,
                                        shoppingCartItemEntity.goodsPrice, shoppingCartItemEntity.goodsSpec,
                                        shoppingCartItemEntity.goodsCount
                                    )
                                )
                            }
                        }
                    }
                    // The last store has no following header to trigger its flush, so it is
                    // written out here.
                    if (storeChild != null && storeChild.isNotEmpty() && store != null) {
                        orderItems.add(store)
                        orderItems.add(OrderConfirmItem(store.storeId, 1))
                        orderItems.addAll(storeChild)
                        orderItems.add(OrderConfirmItem(3))
                    }
                }
                val intent = Intent(this, OrderConfirmAct::class.java)
                intent.putExtra("ARGS_GOODS_INFO_LIST", orderItems)
                intent.putExtra("ARGS_BOOLEAN_FROM_SC", true)
                // Both OK and cancelled results rebuild the list from the server and reset the
                // select-all control.
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                            showLoadingDialog()
                            getShoppingCartDetail()
                        }
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_content).adapter = shoppingCartAdapter
        // Only these child views raise the item-child click listener below.
        shoppingCartAdapter.addChildClickViewIds(
            R.id.iv_item_checked, R.id.iv_item_btn_add,
            R.id.iv_item_btn_lessen, R.id.tv_item_count_input, R.id.stv_swipe_menu_delete,
            R.id.stv_item_select_spec
        )
        // Dispatches by the tapped child view id; the item!! calls require that position still
        // maps to a row.
        shoppingCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: ShoppingCartItemEntity? = shoppingCartAdapter.getItem(position)
            when (view.id) {
                R.id.iv_item_btn_add, R.id.iv_item_btn_lessen -> doChangeGoodsCount(
                    item!!, view,
                    position
                )
                R.id.iv_item_checked -> doCheckItem(item!!, position, view)
                R.id.stv_item_select_spec -> toastShort(
                    "请求接口获取商品规格并弹窗选择商品规格"
                )
                R.id.stv_swipe_menu_delete -> removeTips(position, item!!)
                R.id.tv_item_count_input -> showInput(view, item!!)
            }
        }
        // Opens MainActivity with ARGS_INT_INDEX set to 0.
        findViewById<SuperTextView>(R.id.stv_go_see_see).setOnClickListener {
            Intent(this, MainActivity::class.java).run {
                putExtra("ARGS_INT_INDEX", 0)
                startActivity(this)
            }
        }
        // The page stays in the loading state until getShoppingCartDetail succeeds and calls
        // showContentStatus.
        showLoadingStatus()
    }

    /**
     * Asks for confirmation, deletes the spec on the server, then removes the row locally, taking
     * its store header along when that store has no goods left. The dialog is dismissed on cancel
     * or after a successful delete.
     */
    private fun removeTips(position: Int, item: ShoppingCartItemEntity) {
        ConfirmDialogView.show(this, "您确认要删除该删除吗？")
            .setOnBtnClickListener(object : ConfirmDialogView.OnBtnClickListener {
                override fun onBtnClick(isConfirm: Boolean, dialog: ConfirmDialogView) {
                    if (isConfirm) {
                        lifecycleScope.launch {
                            try {
                                val removeResult =
                                    KtRetrofitHelper.apiServer.shoppingCartRemove(item.specId)
                                if (removeResult.isSuccess) {
                                    // top keeps the header index only when the row directly above
                                    // is a header; bottom is the row that follows the removed one.
                                    var top = position - 1
                                    val bottom = position + 1
                                    when {
                                        (top >= 0) && (shoppingCartAdapter.getItem(top).itemType == 0) -> {

                                        }
                                        else -> {
                                            top = -1
                                        }
                                    }
                                    // the store header stays while the store still has goods below the removed one
                                    when {
                                        (top != -1) && (bottom < shoppingCartAdapter.itemCount) && (shoppingCartAdapter.getItem(
                                            bottom
                                        ).itemType == 1) -> {
                                            top = -1
                                        }
                                        else -> {

                                        }
                                    }
                                    // The item goes first. top lies above it, so its index is
                                    // unchanged and removeAt(top) still hits the header. Example:
                                    // rows S1, g1, S2, g2 and deleting g1 at 1 gives top 0 and
                                    // bottom 2, which is a header, so S1 and g1 both go and S2, g2
                                    // remain.
                                    shoppingCartAdapter.remove(item)
                                    if (top != -1) {
                                        shoppingCartAdapter.removeAt(top)
                                    }
                                    // An emptied cart switches to the empty layout and hides the
                                    // bottom bar.
                                    if (shoppingCartAdapter.itemCount == 0) {
                                        findViewById<LinearLayout>(R.id.layout_empty).visibility =
                                            View.VISIBLE
                                        findViewById<NavigationView>(R.id.nv_bottom).visibility =
                                            View.GONE
                                    }
                                    // Only a selected row contributed to the total, so only then
                                    // is the total recomputed.
                                    if (item.select) {
                                        updateAmount()
                                    }
                                    // Removing an unselected row can leave a store whose remaining
                                    // goods are all selected. position now indexes the row after
                                    // the removed one, so syncStoreSelect searches upward from the
                                    // row before it.
                                    if (!item.select && top == -1) {
                                        syncStoreSelect(position)
                                    }
                                    dialog.dismiss()
                                } else {
                                    doRequestError()
                                }
                            } catch (e: Exception) {
                                // Cancellation is rethrown so lifecycleScope can end the
                                // coroutine; every other failure goes to doRequestError.
                                if (e is CancellationException) throw e
                                doRequestError()
                            }
                        }
                    } else {
                        dialog.dismiss()
                    }
                }
            })
    }

    /**
     * Sends the new count to the server and updates the entity and its count text only on success.
     * Example: count 3 with add sends 4, count 2 with lessen sends 1, and count 1 with lessen is
     * refused locally with a toast and no request.
     */
    private fun doChangeGoodsCount(item: ShoppingCartItemEntity, view: View, position: Int) {
        when {
            (item.goodsCount == 1) && (view.id == R.id.iv_item_btn_lessen) -> {
                toastShort("该宝贝不能减少哟~")
            }
            else -> {
                // Clears any pending toast before the loading dialog appears.
                ToastUtils.cancel()
                showLoadingDialog()
                val target = if (view.id == R.id.iv_item_btn_add) 1 else -1
                var count = item.goodsCount + target
                // The floor keeps the sent count at 1 or more, in line with the local guard above.
                if (count < 1) {
                    count = 1
                }
                // A val copy is what the coroutine captures.
                val finalCount = count
                lifecycleScope.launch {
                    try {
                        val editResult =
                            KtRetrofitHelper.apiServer.shoppingCartEditNum(finalCount, item.specId)
                        if (editResult.isSuccess) {
                            item.goodsCount = finalCount
                            // When the row has no bound view, only the entity is updated and the
                            // text is left to the next bind.
                            val tvCount =
                                shoppingCartAdapter.getViewByPosition(position, R.id.tv_item_count_input)
                            if (tvCount != null) {
                                (tvCount as TextView).text = item.goodsCount.toString()
                            }
                            if (item.select) {
                                updateAmount()
                            }
                        } else {
                            doRequestError(editResult.msg)
                        }
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        doRequestError()
                    }
                    // Reached after success, a server refusal or a caught non-cancellation
                    // failure, so the loading dialog closes in each of those cases.
                    dismissLoadingDialog()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Toggles one row and keeps the flags consistent. A header pushes its new state down to its
     * goods. A selected goods row selects its header once all of that store's goods are selected.
     * A deselected goods row deselects its header.
     */
    private fun doCheckItem(item: ShoppingCartItemEntity, position: Int, view: View) {
        item.select = !item.select
        when {
            (item.itemType == 0) -> {
                var i = position + 1
                // The loop stops at the next header or at the end of the list, so only this
                // store's goods change.
                while (i < shoppingCartAdapter.itemCount) {
                    val childItem: ShoppingCartItemEntity = shoppingCartAdapter.getItem(i)
                    if (childItem.itemType == 1) {
                        if (childItem.select != item.select) {
                            childItem.select = item.select
                            val childCheckView =
                                shoppingCartAdapter.getViewByPosition(i, R.id.iv_item_checked)
                            // Rows without a bound view are refreshed through the adapter; bound
                            // ones get their drawable swapped directly.
                            if (childCheckView == null) {
                                shoppingCartAdapter.notifyItemChanged(i)
                            } else {
                                setImageCheckState(childCheckView as ImageView, item.select)
                            }
                        }
                        i++
                    } else {
                        break
                    }
                }
                setImageCheckState(view as ImageView, item.select)
            }
            else -> {
                if (item.select) {
                    // walk up to the store header; every goods item passed on the way must be selected
                    var flag = false
                    var p = position - 1
                    // p ends at the header index if every goods row above is selected, or at -1
                    // when one is not; flag tells a found header apart from running off the top.
                    while (0 <= p) {
                        val itemSibling: ShoppingCartItemEntity =
                            shoppingCartAdapter.getItem(p)
                        if (itemSibling.itemType == 1) {
                            if (!itemSibling.select) {
                                p = -1
                                break
                            }
                        } else {
                            flag = true
                            break
                        }
                        p--
                    }
                    if (flag && p != -1) {
                        // the goods items below, up to the next store, must be selected as well
                        var n = position + 1
                        // Example: S, g1 selected, g2 just selected, g3 unselected. The upward
                        // walk reaches S at 0, the downward walk meets g3 and sets p to -1, so S
                        // stays unselected.
                        while (n < shoppingCartAdapter.itemCount) {
                            val itemSibling: ShoppingCartItemEntity =
                                shoppingCartAdapter.getItem(n)
                            if (itemSibling.itemType != 1) {
                                break
                            }
                            if (!itemSibling.select) {
                                p = -1
                                break
                            }
                            n++
                        }
                        if (p != -1) {
                            val itemStore: ShoppingCartItemEntity = shoppingCartAdapter.getItem(p)
                            itemStore.select = true
                            val parentView =
                                shoppingCartAdapter.getViewByPosition(p, R.id.iv_item_checked)
                            if (parentView == null) {
                                shoppingCartAdapter.notifyItemChanged(p)
                            } else {
                                setImageCheckState(parentView as ImageView, true)
                            }
                        }
                    }
                } else {
                    // Any deselected goods row unselects the nearest header above it if that
                    // header was selected.
                    var p = position - 1
                    while (0 <= p) {
                        val itemStore: ShoppingCartItemEntity =
                            shoppingCartAdapter.getItem(p)
                        if (itemStore.itemType == 0) {
                            if (itemStore.select) {
                                itemStore.select = false
                                val parentView =
                                    shoppingCartAdapter.getViewByPosition(p, R.id.iv_item_checked)
                                if (parentView == null) {
                                    shoppingCartAdapter.notifyItemChanged(p)
                                } else {
                                    setImageCheckState(parentView as ImageView, false)
                                }
                            }
                            break
                        }
                        p--
                    }
                }
                // Refreshes this row's own check mark when it has a bound view.
                val childCheckView = shoppingCartAdapter.getViewByPosition(position, R.id.iv_item_checked)
                if (childCheckView != null) {
                    setImageCheckState(childCheckView as ImageView, item.select)
                }
                updateAmount()
            }
        }
        // A selection may complete the set of selected stores, while any deselection clears
        // select-all.
        if (item.select) {
            selectAllIfAllStoresSelected()
        } else {
            isSelectAll = false
            findViewById<SuperTextView>(R.id.stv_select_all).setDrawable(R.drawable.ic_uncheck)
        }
        // Also runs for header toggles, which get no updateAmount call of their own above.
        updateAmount()
    }

    private fun setImageCheckState(iv: ImageView, isChecked: Boolean) {
        iv.setImageResource(if (isChecked) R.drawable.ic_checked else R.drawable.ic_uncheck)
    }

    /**
     * Marks the store above position as selected when it is not yet selected and every one of its
     * goods rows is, then checks select-all. Example: S unselected, then g1 and g2 both selected:
     * n runs past both, reaches the end, so S is selected and refreshed.
     */
    private fun syncStoreSelect(position: Int) {
        var p = position - 1
        // Walks up past goods rows to the nearest header; p is -1 when there is none.
        while (p >= 0 && shoppingCartAdapter.getItem(p).itemType != 0) p--
        if (p >= 0 && !shoppingCartAdapter.getItem(p).select) {
            var n = p + 1
            while (n < shoppingCartAdapter.itemCount && shoppingCartAdapter.getItem(n).itemType == 1
                && shoppingCartAdapter.getItem(n).select
            ) n++
            if (n >= shoppingCartAdapter.itemCount || shoppingCartAdapter.getItem(n).itemType == 0) {
                shoppingCartAdapter.getItem(p).select = true
                shoppingCartAdapter.notifyItemChanged(p)
            }
        }
        selectAllIfAllStoresSelected()
    }

    /**
     * Only turns select-all on, and only when every header is selected; clearing it is left to the
     * callers. An empty list leaves it as it is.
     */
    private fun selectAllIfAllStoresSelected() {
        val list = shoppingCartAdapter.data
        if (list.isNotEmpty()) {
            var allStoresSelected = true
            for (shoppingCartItemEntity in list) {
                if (shoppingCartItemEntity.itemType == 0 && !shoppingCartItemEntity.select) {
                    allStoresSelected = false
                    break
                }
            }
            if (allStoresSelected) {
                isSelectAll = true
                findViewById<SuperTextView>(R.id.stv_select_all).setDrawable(R.drawable.ic_checked_red)
            }
        }
    }

    /**
     * Sums price times count over selected goods rows; headers are skipped even when selected.
     * Example: 12.50 × 2 plus 3.00 × 1 shows ¥28.00. A row whose price conversion throws is left
     * out, and an empty list leaves the text untouched.
     */
    internal fun updateAmount() {
        val list = shoppingCartAdapter.data
        if (list.isNotEmpty()) {
            var totalPrices = 0.0
            for (itemEntity in list) {
                if (itemEntity.select
                    && itemEntity.itemType == 1
                ) {
                    try {
                        totalPrices += itemEntity.goodsPrice.toDouble() * itemEntity.goodsCount
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // String.format without a Locale uses the device's default locale for the decimal
            // separator.
            findViewById<TextView>(R.id.tv_total_prices).text = String.format("¥%.2f", totalPrices)
        }
    }

    /**
     * Initial load; later reloads come from the settle result callback.
     */
    override fun initData() {
        getShoppingCartDetail()
    }

    /**
     * Fetches the cart and flattens each store into a header row followed by one row per goods
     * spec. Stores whose goods list is null or empty add no rows, so a non-empty response can
     * still produce an empty cart.
     */
    internal fun getShoppingCartDetail() {
        lifecycleScope.launch {
            try {
                val cartResult = KtRetrofitHelper.apiServer.getShoppingCartDetail()
                if (cartResult.isSuccess) {
                    val result: List<ShoppingCartDetailRsp>? = cartResult.data
                    // An empty or missing payload shows the empty layout and leaves the adapter
                    // data unchanged.
                    if (result == null || result.isEmpty()) {
                        findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                        findViewById<NavigationView>(R.id.nv_bottom).visibility = View.GONE
                    } else {
                        val mList: MutableList<ShoppingCartItemEntity> = ArrayList()
                        for (shoppingCartDetailEntity in result) {
                            if (shoppingCartDetailEntity.goodsSpecificationsVOList != null &&
                                shoppingCartDetailEntity.goodsSpecificationsVOList.isNotEmpty()
                            ) {
                                mList.add(
                                    ShoppingCartItemEntity(
                                        shoppingCartDetailEntity.storeId, shoppingCartDetailEntity.storeName,
                                        shoppingCartDetailEntity.storeLogo
                                    )
                                )
                                for (goodsSpecificationsVO in shoppingCartDetailEntity.goodsSpecificationsVOList) {
                                    mList.add(
                                        ShoppingCartItemEntity(
                                            shoppingCartDetailEntity.storeId, goodsSpecificationsVO.id,
                                            goodsSpecificationsVO.goodsImage, goodsSpecificationsVO.goodsTitle,
                                            goodsSpecificationsVO.spec1, goodsSpecificationsVO.singlePrice,
                                            goodsSpecificationsVO.buyNum
                                        )
                                    )
                                }
                            }
                        }
                        // Replaces the adapter list as a whole, so earlier positions no longer
                        // apply, and select-all is reset to match.
                        shoppingCartAdapter.setNewInstance(mList)
                        isSelectAll = false
                        findViewById<SuperTextView>(R.id.stv_select_all).setDrawable(R.drawable.ic_uncheck)
                        updateAmount()
                        // Covers the case where every store was skipped for having no goods.
                        if (shoppingCartAdapter.itemCount == 0) {
                            findViewById<LinearLayout>(R.id.layout_empty).visibility =
                                View.VISIBLE
                            findViewById<NavigationView>(R.id.nv_bottom).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                            findViewById<NavigationView>(R.id.nv_bottom).visibility = View.VISIBLE
                        }
                    }
                    // Runs for both the empty and the filled outcome; on a server refusal or
                    // exception, doRequestError handles the page instead.
                    dismissLoadingDialog()
                    showContentStatus()
                } else {
                    doRequestError(cartResult.msg)
                }
            } catch (e: java.lang.Exception) {
                if (e is CancellationException) throw e
                doRequestError()
            }
        }
    }

    /**
     * Flips select-all and copies it onto every row, headers included, then refreshes the rows.
     */
    private fun checkSelect() {
        isSelectAll = !isSelectAll
        findViewById<SuperTextView>(R.id.stv_select_all).setDrawable(
            if (isSelectAll) R.drawable.ic_checked_red else R.drawable
                .ic_uncheck
        )
        val list = shoppingCartAdapter.data
        if (list.isNotEmpty()) {
            for (shoppingCartItemEntity in list) {
                shoppingCartItemEntity.select = isSelectAll
            }
            // Two rows means one store with one goods item, and both are refreshed. Otherwise every
            // row is refreshed, so cached off-screen rows are rebound with the new select flag.
            if (shoppingCartAdapter.itemCount == 2) {
                shoppingCartAdapter.notifyItemRangeChanged(0, 2)
            } else {
                shoppingCartAdapter.notifyItemRangeChanged(0, shoppingCartAdapter.itemCount)
            }
        }
        // On deselect the total is written as ¥0.00 directly instead of being summed.
        if (isSelectAll) {
            updateAmount()
        } else {
            findViewById<TextView>(R.id.tv_total_prices).text = "¥0.00"
        }
    }

    private fun showInput(view: View, item: ShoppingCartItemEntity) {
    }

}
