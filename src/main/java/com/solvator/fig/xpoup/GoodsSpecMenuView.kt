/*
 * Shows a bottom popup where the user picks a goods specification, sets a quantity and confirms
 * either buy-now or add-to-cart. The companion show builds the popup, then setSpecList picks a
 * default spec, fills the header views and calls checkGift. checkGift loads that spec's gift
 * packages in a coroutine and feeds them into a list whose rows each hold a nested horizontal
 * list. Tapping a spec repeats the header fill and checkGift. The quantity lives only in the count
 * EditText: the text watcher, the plus and minus buttons and a repeating RxJava timer all read and
 * rewrite it, kept between 1 and the selected spec's stock.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.KeyboardUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.base.view.LabelView
import com.solvator.fig.common.AdapterHelper
import com.solvator.fig.common.CashierInputFilter
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.ConfigHolder
import com.solvator.fig.common.SimpleTextWatcher
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.entity.rsp.GiftInfoRsp
import com.solvator.fig.entity.rsp.GoodsNormalRsp.GoodsSpecificationsDTO
import com.solvator.fig.ui.activity.GiftDescAct
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.utils.KtRetrofitHelper
import com.view.text.view.TagTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bottom popup that holds the spec list, the gift package list, the quantity editor and the two
 * confirm buttons; results leave only through onConfirmListener.
 */
class GoodsSpecMenuView(context: Context) : BottomPopupView(context) {

    val TAG = "GoodsSpecMenuView"
    /**
     * Subscription of the long-press repeat timer; null or disposed while no button is held.
     */
    private var job: Disposable? = null
    /**
     * Latest gift-list request; each new checkGift cancels it first, so a slow answer for an
     * earlier spec cannot overwrite the list for the current one.
     */
    private var giftJob: Job? = null
    /**
     * Its selectedList is what the quantity logic, image preview and doNext read as the current
     * spec, always taking element 0.
     */
    private val specAdapter: CommonSelectAdapter<GoodsSpecificationsDTO> by lazy {
        object :
            CommonSelectAdapter<GoodsSpecificationsDTO>(null, R.layout.item_goods_spec, true) {
            override fun convert(helper: BaseViewHolder, item: GoodsSpecificationsDTO) {
                val tvTag = helper.getView<TagTextView>(R.id.ttv_item_spec)
                tvTag.text = item.title
                // The highlight comes from isSelected, while the redeem tip below is gated on the
                // separate select field.
                tvTag.isSelected = item.isSelected
                val stv = helper.getView<SuperTextView>(R.id.stv_redeem_code_tips)
                // Specs with giftSign 1 get a small gradient tag drawn in front of the title text.
                if (item.giftSign == 1) {
                    tvTag.addTextTag { tagConfig ->
                        tagConfig.startGradientBackgroundColor = Color.parseColor("#FE2279")
                        tagConfig.endGradientBackgroundColor = Color.parseColor("#FF0037")
                        tagConfig.padding = ConvertUtils.dp2px(3f)
                        tagConfig.text = "礼包活动"
                        tagConfig.radius = ConvertUtils.dp2px(3f).toFloat()
                        tagConfig.textColor = Color.WHITE
                        tagConfig.textSize = ConvertUtils.sp2px(11f).toFloat()
                        tagConfig.marginRight = ConvertUtils.dp2px(5f)
                    }
                }
                // The tip shows only on a spec whose select flag is set and that has at least one
                // voucher; exchangeNum 2 puts 2 into the tip text.
                if (item.select && item.exchangeNum > 0) {
                    stv.visibility = View.VISIBLE
                    stv.text = "优惠提示：你有${item.exchangeNum}张兑换券，即将失效"
                    stv.tag = item
                    stv.setOnDrawableClickedListener(object :
                        SuperTextView.OnDrawableClickedListener {
                        // Tapping the second drawable only hides this bound view; the next bind
                        // with the same data shows the tip again.
                        override fun onDrawable2Clicked(stv: SuperTextView?) {
                            stv?.let {
                                it.visibility = View.GONE
                            }
                        }

                        override fun onDrawable1Clicked(stv: SuperTextView?) {

                        }

                    })
                } else {
                    stv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each row is one gift package: its receive time range, an ordinal label and a nested
     * horizontal list of the package contents.
     */
    private val giftContentListAdapter: BaseQuickAdapter<GiftInfoRsp, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<GiftInfoRsp, BaseViewHolder>(
            R.layout.item_gift_spec_content,
            null
        ) {
            override fun convert(helper: BaseViewHolder, item: GiftInfoRsp) {
                helper.setText(
                    R.id.tv_item_activity_time,
                    "活动时间：${item.giftReceiveStartTime} ～ ${item.giftReceiveEndTime}"
                )
                    .getView<LabelView>(R.id.lv_item_gift)
                    .setText("礼包" + CommonUtils.numberToChinese(helper.layoutPosition + 1))
                val rvItemData = helper.getView<RecyclerView>(R.id.rv_item_content)
                // Recycled holders keep their layout manager, so it is set up once per holder.
                if (rvItemData.layoutManager == null) {
                    rvItemData.isNestedScrollingEnabled = false
                    rvItemData.layoutManager =
                        LinearLayoutManager(this@GoodsSpecMenuView.context, RecyclerView.HORIZONTAL, false)
                }
                // The nested adapter is created on a holder's first bind; later binds swap in this
                // gift's content through setNewInstance, so a recycled row never shows the
                // previous gift's items.
                val childrenAdapter = rvItemData.adapter
                if (childrenAdapter == null) {
                    rvItemData.adapter = object :
                        BaseQuickAdapter<GiftContentDetailVOSDTO, BaseViewHolder>(
                            R.layout.item_gift_spec_content_data,
                            item.giftContent
                        ) {
                        override fun convert(helper: BaseViewHolder, item: GiftContentDetailVOSDTO) {
                            val imgView = helper.getView<RoundedImageView>(R.id.riv_item_img)
                            // Type -1 shows a unit price with the goods image, types 0 and -2 show
                            // a balance amount with a fixed icon, and every other type shows
                            // goodsTitle, which checkGift fills in for positive types.
                            if (item.type == -1) {
                                helper.setText(
                                    R.id.tv_item_price,
                                    "¥${CommonUtils.formatPrice(item.singlePrice)}"
                                )
                                GlideUtils.simpleLoadImage(imgView, item.goodsImage)
                            } else if (item.type == 0 || item.type == -2) {
                                helper.setText(
                                    R.id.tv_item_price,
                                    "¥${CommonUtils.formatPrice(item.num)} ${if (item.type == 0) "不可提现" else "可提现"}余额"
                                )
                                imgView.setImageResource(R.drawable.ic_balance)
                            } else if (item.type == -1) {
                                helper.setText(
                                    R.id.tv_item_price,
                                    "${CommonUtils.formatPrice(item.num)} 个邀请码"
                                )
                                imgView.setImageResource(R.drawable.ic_invite_code)
                            } else {
                                helper.setText(
                                    R.id.tv_item_price,
                                    item.goodsTitle
                                )
                                GlideUtils.simpleLoadImage(imgView, item.goodsImage)
                            }
                        }
                    }
                } else {
                    (childrenAdapter as BaseQuickAdapter<GiftContentDetailVOSDTO, *>).setNewInstance(
                        item.giftContent
                    )
                }
            }
        }.apply {
            //设置子view点击监听
            addChildClickViewIds(
                R.id.tv_item_desc
            )
            // The detail screen needs goodsId and specId from checkGift plus the row's config id;
            // any of them at zero or below gives a toast instead.
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as GiftInfoRsp
                when (view.id) {
                    R.id.tv_item_desc -> {
                        //礼包详细信息
                        if (goodsId > 0 && specId > 0 && bean.giftGoodsConfigId > 0) {
                            val intent = Intent(this@GoodsSpecMenuView.context, GiftDescAct::class.java)
                            intent.putExtra("ARGS_INT_GOODS_ID", goodsId)
                            intent.putExtra("ARGS_INT_SPEC_ID", specId)
                            intent.putExtra(
                                "ARGS_INT_CONFIG_ID", bean.giftGoodsConfigId
                            )
                            // storeName is only filled in by show after the popup has been built.
                            intent.putExtra("ARGS_STORE_NAME", storeName)
                            this@GoodsSpecMenuView.context.startActivity(intent)
                        } else {
                            ToastUtils.showShort("礼包信息获取失败！")
                        }
                    }
                }
            }
        }
    }

    /**
     * Built lazily from the gift adapter and passed to the loading, empty and error helpers, so
     * all three states share one empty view.
     */
    private val giftContentListAdapterEvh by lazy {
        AdapterHelper.setAdapterEmptyView(context, giftContentListAdapter)
    }
    private var storeName = ""
    /**
     * The safe call leaves the tips text untouched when the view is not found.
     */
    private fun setTips(tips: String) {
        findViewById<TextView>(R.id.tv_dialog_spec_choose_tips)?.text = tips
    }

    /**
     * Wires every listener once the popup layout is inflated; the spec data itself arrives later
     * through setSpecList.
     */
    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_dialog_spec_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_spec_choose_tips).text = ("选择规格/选择口味")
        findViewById<RecyclerView>(R.id.rv_dialog_spec_list).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_dialog_spec_list).adapter = specAdapter
        // Tapping a spec refreshes the image, price, points label and stock text for that spec,
        // then reloads its gift packages.
        specAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsSpec = specAdapter.getItem(position)
            findViewById<RoundedImageView>(R.id.riv_dialog_spec_img).let {
                GlideUtils.simpleLoadImage(
                    it,
                    goodsSpec.goodsImage
                )
            }
            findViewById<TextView>(R.id.tv_dialog_spec_price).text =
                "¥" + CommonUtils.formatPrice(goodsSpec.singlePrice)
            findViewById<SuperTextView>(R.id.stv_vip_price).let {
                it.text = "积分全额抵现"
            }
            findViewById<TextView>(R.id.tv_goods_inventory).text =
                "库存：" + goodsSpec.stock
            checkGift(goodsSpec)
        }
        findViewById<EditText>(R.id.edit_count_input).filters =
            arrayOf<InputFilter>(CashierInputFilter())

        // 文本改变监听
        findViewById<EditText>(R.id.edit_count_input).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Clamps typed input. Zero becomes 1, and a value above a nonzero stock becomes
                // the stock: stock 5 and typing 8 gives 5. setText fires this watcher again, but
                // the new value passes both checks, so it stops there. setSelection moves the
                // cursor to the end.
                if (!TextUtils.isEmpty(charSequence) && !specAdapter.selectedList.isNullOrEmpty()) {
                    val stockNum: Int = specAdapter.selectedList[0].stock
                    val numInt: Int = charSequence.toString().toInt()
                    if (numInt == 0) {
                        findViewById<EditText>(R.id.edit_count_input).setText("1")
                        findViewById<EditText>(R.id.edit_count_input).setSelection(
                            findViewById<EditText>(
                                R.id.edit_count_input
                            ).length()
                        )
                    } else if (stockNum != 0 && numInt > stockNum) {
                        findViewById<EditText>(R.id.edit_count_input).setText(stockNum.toString())
                        findViewById<EditText>(R.id.edit_count_input).setSelection(
                            findViewById<EditText>(
                                R.id.edit_count_input
                            ).length()
                        )
                    }
                }
            }
        })

        // A tap adds one through the click listener, which still fires on release because the
        // touch listener returns false.
        findViewById<ImageView>(R.id.iv_btn_add).setOnClickListener {
            changeCount(1)
        }
        // Pressing starts the repeat timer and release or cancel stops it. Holding for about one
        // second gives ticks at 300, 600 and 900 ms, then the click on release, so four steps in
        // all.
        findViewById<ImageView>(R.id.iv_btn_add).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    doStartLong(1)//+
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    doStartLong(0)//0
                }
            }
            false
        }
        findViewById<ImageView>(R.id.iv_btn_lessen).setOnClickListener {
            changeCount(-1)
        }
        // Same press and release handling as the plus button, with steps of minus one.
        findViewById<ImageView>(R.id.iv_btn_lessen).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    doStartLong(-1)//-
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    doStartLong(0)//0
                }
            }
            false
        }
        // Add to cart passes false, which doNext maps to listener type 2.
        findViewById<SuperTextView>(R.id.stv_dialog_add2_shopping_cart).setOnClickListener {
            doNext(false)
        }

        // Buy now passes true, which doNext maps to listener type 1.
        findViewById<SuperTextView>(R.id.stv_dialog_btn_buy).setOnClickListener {
            doNext(true)
        }
        findViewById<RecyclerView>(R.id.rv_gift_spec_content).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_gift_spec_content).adapter = giftContentListAdapter

        // Opens a preview of the selected spec's comma-separated specImages, starting at the first
        // one; nothing happens when none is selected or the string is empty.
        findViewById<RoundedImageView>(R.id.riv_dialog_spec_img).setOnClickListener {
            if (!specAdapter.selectedList.isNullOrEmpty()) {
                val goodsSpecificationsDTO: GoodsSpecificationsDTO = specAdapter.selectedList[0]
                if (!TextUtils.isEmpty(goodsSpecificationsDTO.specImages)) {
                    val specImages = goodsSpecificationsDTO.specImages
                    CommonUtils.openPreView(context, specImages.split(",").map { it -> it }, 0)
                }
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_goods_spec

    /**
     * Uses the first spec whose select flag is set, or marks the first spec selected when none is.
     * For [A unselected, B selected], B is the default. A null or empty list leaves every view
     * untouched.
     */
    private fun setSpecList(specList: List<GoodsSpecificationsDTO>?) {
        var defSpec: GoodsSpecificationsDTO? = null
        if (!specList.isNullOrEmpty()) {
            for (spec in specList) {
                if (spec.select) {
                    defSpec = spec
                    break
                }
            }
            if (defSpec == null) {
                specList[0].select = true
                defSpec = specList[0]
            }
            // The gift request starts before the list is handed to the adapter; both use the same
            // default spec.
            checkGift(defSpec)
            specAdapter.setNewInstance(specList.toMutableList())
            GlideUtils.simpleLoadImage(
                findViewById<ImageView>(R.id.riv_dialog_spec_img),
                defSpec!!.goodsImage
            )
            findViewById<TextView>(R.id.tv_dialog_spec_price).text =
                "¥" + CommonUtils.formatPrice(defSpec.singlePrice)
            findViewById<SuperTextView>(R.id.stv_vip_price).let {
                it.text = "积分全额抵现"
            }
            findViewById<TextView>(R.id.tv_goods_inventory).text =
                "库存：" + defSpec.stock
        }
    }

    //检测是否需要显示礼包商品
    private fun checkGift(goodsSpec: GoodsSpecificationsDTO?) {
        if (goodsSpec == null || goodsSpec.giftSign == 0) { //不需要显示礼包
            findViewById<RecyclerView>(R.id.rv_gift_spec_content).visibility = View.GONE
            return
        }
        findViewById<RecyclerView>(R.id.rv_gift_spec_content).visibility = View.VISIBLE
        AdapterHelper.showLoadingAdapter(giftContentListAdapter, giftContentListAdapterEvh)
        giftJob?.cancel()
        giftJob = this.lifecycleScope.launch {
            try {
                // Storing the ids here is what enables the gift detail click for this spec.
                goodsId = goodsSpec.goodsId
                specId = goodsSpec.id
                val scoreConfigMap: SparseArray<CurrencyPlusNameRsp>? =
                    ConfigHolder.instance.getScoreConfigMap()
                val rsp = KtRetrofitHelper.apiServer.getMallBuyGiftList(
                    goodsId, specId
                )
                if (rsp.isSuccess) {
                    val data = rsp.data
                    if (data.isNullOrEmpty()) {
                        AdapterHelper.showEmptyAdapter(giftContentListAdapter, giftContentListAdapterEvh)
                        return@launch
                    }
                    // For positive content types with a score config entry, the title is rewritten
                    // as the amount, a count word and the currency name, and the image becomes the
                    // currency image; other types keep the server values.
                    for (giftInfo: GiftInfoRsp in data) {
                        for (giftContentData: GiftContentDetailVOSDTO in giftInfo.giftContent) {
                            val scoreConfig = scoreConfigMap?.get(giftContentData.type)
                            if (giftContentData.type > 0 && scoreConfig != null) {
                                giftContentData.goodsTitle =
                                    (giftContentData.num.toString() + "个 " + scoreConfig.currencyName)
                                giftContentData.goodsImage = scoreConfig.currencyImageUrl
                            }
                        }
                    }
                    giftContentListAdapter.setNewInstance(data.toMutableList())
                } else {
                    AdapterHelper.showErrorAdapter(giftContentListAdapter, giftContentListAdapterEvh, rsp.msg)
                }
            } catch (e: java.lang.Exception) {
                // Cancellation is rethrown so that superseding a request never shows the error
                // state.
                if (e is CancellationException) throw e
                e.printStackTrace()
                AdapterHelper.showErrorAdapter(giftContentListAdapter, giftContentListAdapterEvh)
            }
        }
    }


    /**
     * Both ids stay at -1 until checkGift runs for a gift spec, which keeps the detail click on
     * its toast path.
     */
    private var goodsId: Int = -1
    private var specId: Int = -1


    /**
     * Hides the keyboard, takes the selected spec or else the first adapter item, and stops with a
     * toast when that spec's stock is 0. An empty or unparsable count becomes 1.
     */
    private fun doNext(buyAtOnce: Boolean) {
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_count_input))
        val goodsSpecList = specAdapter.selectedList
        val spec: GoodsSpecificationsDTO =
            if (goodsSpecList.isNullOrEmpty()) specAdapter.data[0] else goodsSpecList[0]
        val stock: Int = spec.stock
        if (stock == 0) {
            ToastUtils.showShort("该规格库存不足~")
            return
        }
        var count = try {
            val countStr = findViewById<EditText>(R.id.edit_count_input).text.toString()
            if (!TextUtils.isEmpty(countStr)) countStr.toInt() else 1
        } catch (e: Exception) {
            1
        }
        // The listener receives the popup itself, so it can dismiss it after handling the choice.
        onConfirmListener?.onConfirm(if (buyAtOnce) 1 else 2, spec, count, this)
    }

    //加减号：长按时，进行连续加减
    private fun doStartLong(type: Int) {
        if (type == 0) { //结束了
            if (job != null && !job!!.isDisposed) {
                job!!.dispose()
                job = null
            }
            return
        }
        //开始按下
        job?.dispose()
        job = Observable.interval(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                changeCount(type)
            }
    }

    //切换数量
    private fun changeCount(type: Int) {
        findViewById<EditText>(R.id.edit_count_input).clearFocus()
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_count_input))
        var count = 0
        try {
            count = findViewById<EditText>(R.id.edit_count_input).text.toString()
                .toInt()
        } catch (e: Exception) {

        }
        count += type
        if (count < 1) {
            findViewById<EditText>(R.id.edit_count_input).setText("1")
        } else {
            // A stock of 0 caps the count at 0 here, unlike the text watcher, which skips the cap
            // when stock is 0.
            if (count > specAdapter.selectedList[0].stock) { // 库存不足
                count = specAdapter.selectedList[0].stock
                ToastUtils.showShort("已达到选择上限")
            }
            findViewById<EditText>(R.id.edit_count_input).setText(count.toString())
        }
    }

    /**
     * Set by the caller after show; while null, both confirm buttons do nothing beyond their
     * checks.
     */
    var onConfirmListener: OnConfirmListener? = null

    // type ===> 2 加入购物车  1立即购买
    interface OnConfirmListener {
        /**
         * type is 1 for buy now and 2 for add to cart; count is the value read in doNext.
         */
        fun onConfirm(
            type: Int, entity: GoodsSpecificationsDTO, count: Int,
            dialog: GoodsSpecMenuView
        )
    }

    companion object {

        /**
         * Turns off XPopup's automatic soft input and edit focus, shows the popup, and only then
         * sets the tips, the specs and the store name, so onCreate has already run when
         * setSpecList looks up its views.
         */
        fun show(context: Context, storeName: String, specList: List<GoodsSpecificationsDTO>?) =
            XPopup.Builder(context).autoOpenSoftInput(false).autoFocusEditText(false)
                .asCustom(GoodsSpecMenuView(context)).apply {
                    show()
                    (this as GoodsSpecMenuView).setTips("选择规格")
                    setSpecList(specList)
                    this.storeName = storeName
                } as GoodsSpecMenuView

    }

}
