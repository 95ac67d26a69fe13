/*
 * Implements a side drawer where the user picks discount and service tags, a price range (a preset
 * band or typed min/max values) and, optionally, the current city as the shipping origin. It then
 * tells a listener whether any filter was set. onCreate wires up the two grid lists, the price
 * fields, the location toggle and the reset and confirm buttons, and starts a one-shot location
 * request. Location results arrive asynchronously over EventBus in onMessageEvent, which updates
 * the city label and the locationSuccess flag that confirm later reads. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.core.DrawerPopupView
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.base.bean.MessageEvent
import com.solvator.fig.base.helper.LocationHelper
import com.solvator.fig.common.CashierInputFilter
import com.solvator.fig.common.SimpleTextWatcher
import com.solvator.fig.entity.FilterDiscountServiceEntity
import com.solvator.fig.entity.FilterPriceRangeEntity
import com.solvator.fig.utils.AnimHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Child views are looked up by id inside each handler rather than cached, so every handler reads
 * the live state of the drawer's views.
 */
class SearchFilterDrawer(context: Context) : DrawerPopupView(context) {

    private val TAG = "SearchFilterDrawer"


    /**
     * Six fixed tags shown three per row; a selection change only drops focus from the price
     * fields, and the picks are read back only when confirm is pressed.
     */
    private val discountServiceAdapter:CommonSelectAdapter<FilterDiscountServiceEntity> by lazy { CommonSelectAdapter(arrayListOf(
        FilterDiscountServiceEntity("包邮"),
        FilterDiscountServiceEntity("积分全额抵现"),
        FilterDiscountServiceEntity("到店服务"),
        FilterDiscountServiceEntity("上门服务"),
        FilterDiscountServiceEntity("线下自取"),
        FilterDiscountServiceEntity("社区便利站")
    ),R.layout.item_simple_flag_filter,false) }

    /**
     * Preset price bands built from two integers each. Any edit in either price field clears the
     * band selection, so a typed range replaces a chosen band.
     */
    private val priceRangeAdapter:CommonSelectAdapter<FilterPriceRangeEntity> by lazy { CommonSelectAdapter(arrayListOf(
        FilterPriceRangeEntity(0, 19),
        FilterPriceRangeEntity(19, 108),
        FilterPriceRangeEntity(108, 244)
    ),R.layout.item_simple_flag_filter) }

    /**
     * Set to true only after a status-2 result has written the city label; confirm includes the
     * location only when this is true and the toggle is selected.
     */
    private var locationSuccess = false
    /**
     * Start time of the latest location request, used to hold back a fast result until one second
     * has passed.
     */
    private var relocationStartTime = 0L

    //筛选结果回调（是否有筛选条件）
    private var onFilterListener: OnFilterListener? = null

    override fun onCreate() {
        // Pushes the top label below the status bar so the drawer content is not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.tv_discount_service_tips))

        findViewById<RecyclerView>(R.id.rv_discount_service).layoutManager = GridLayoutManager(context,3)
        discountServiceAdapter.onSelectedListener = object :CommonSelectAdapter.OnSelectedListener<FilterDiscountServiceEntity>{
            override fun onSelected(selectedList: List<FilterDiscountServiceEntity>?) {
                clearInputFocus()
            }

        }
        findViewById<RecyclerView>(R.id.rv_discount_service).adapter = discountServiceAdapter
        findViewById<RecyclerView>(R.id.rv_price_range).layoutManager = GridLayoutManager(context,3)
        priceRangeAdapter.onSelectedListener =  object :CommonSelectAdapter.OnSelectedListener<FilterPriceRangeEntity>{
            override fun onSelected(selectedList: List<FilterPriceRangeEntity>?) {
                clearInputFocus()
            }

        }
        findViewById<RecyclerView>(R.id.rv_price_range).adapter = priceRangeAdapter
        // Typing in either price field clears the preset band, so the two ways of choosing a price
        // do not both stay selected.
        findViewById<EditText>(R.id.edit_price_min).addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                priceRangeAdapter.clearSelected()
            }
        })
        findViewById<EditText>(R.id.edit_price_max).addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                priceRangeAdapter.clearSelected()
            }
        })

        // Both price fields share one CashierInputFilter instance for their input rules.
        val filter: Array<InputFilter> = arrayOf(CashierInputFilter())
        findViewById<EditText>(R.id.edit_price_min).filters = filter
        findViewById<EditText>(R.id.edit_price_max).filters = filter

        findViewById<EditText>(R.id.edit_price_min).clearFocus()

        // Starts the first lookup as soon as the drawer is built; the result comes back through
        // onMessageEvent.
        LocationHelper.getInstance().getMyLocationOnce()
        relocationStartTime = System.currentTimeMillis()

        // Flips the toggle and its colours without checking the lookup state; confirm checks
        // locationSuccess separately.
        findViewById<SuperTextView>(R.id.stv_user_location).setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_user_location).isSelected = !findViewById<SuperTextView>(R.id.stv_user_location).isSelected
            findViewById<SuperTextView>(R.id.stv_user_location).setSolid(Color.parseColor(if (findViewById<SuperTextView>(R.id.stv_user_location).isSelected) "#43ACFF" else "#F6F6F6"))
            findViewById<SuperTextView>(R.id.stv_user_location).setTextColor(if (findViewById<SuperTextView>(R.id.stv_user_location).isSelected) Color.WHITE else Color.parseColor("#999999"))
            clearInputFocus()
        }

        // Restarting the timer here lets onMessageEvent apply the one-second minimum to this new
        // request.
        findViewById<TextView>(R.id.tv_relocations).setOnClickListener {
            LocationHelper.getInstance().getMyLocationOnce()
            relocationStartTime = System.currentTimeMillis()
            clearInputFocus()
        }

        // The setText calls also fire the price watchers, which clear the band selection a second
        // time; this is harmless.
        findViewById<SuperTextView>(R.id.stv_reset).setOnClickListener {
            discountServiceAdapter.clearSelected()
            priceRangeAdapter.clearSelected()
            findViewById<EditText>(R.id.edit_price_min).setText("")
            findViewById<EditText>(R.id.edit_price_max).setText("")
            clearInputFocus()
        }

        findViewById<SuperTextView>(R.id.stv_confirm).setOnClickListener {
            val selectedDiscountServices = discountServiceAdapter.getSelectedList()
            val selectedPriceRange = priceRangeAdapter.getSelectedList()
            val minPrice = findViewById<EditText>(R.id.edit_price_min).text.toString()
            val maxPrice = findViewById<EditText>(R.id.edit_price_max).text.toString()

            // With tags A and B picked, the builder holds "[A,B,", and dropping the last character
            // gives "[A,B]". With none picked it holds "[]", and the same trim plus "]" still
            // yields "[]".
            val sbTmpDiscountService = StringBuilder("折扣与服务:[")
            var hasDiscountService = false
            if (selectedDiscountServices?.isNotEmpty() == true){
                selectedDiscountServices.forEach {
                    sbTmpDiscountService.append("${it.title},")
                }
                hasDiscountService = true
            }else{
                sbTmpDiscountService.append("]")
            }
            val discountService = sbTmpDiscountService.substring(0,sbTmpDiscountService.length-1) + "]"

            val sbTmpPriceRange = StringBuilder("价格区间:")
            var hasPriceRange = false
            // A selected band takes priority over typed values, and only the first entry of the
            // selection list is used.
            if (selectedPriceRange?.isNotEmpty() == true){
                sbTmpPriceRange.append("${selectedPriceRange[0].title}")
                hasPriceRange = true
            }else{
                // With both fields empty the summary shows "-" and hasPriceRange stays false.
                if (TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)){
                    sbTmpPriceRange.append("-")
                }else{
                    // A one-sided range is still a filter; the missing bound is shown as "-".
                    if (TextUtils.isEmpty(minPrice)) {
                        sbTmpPriceRange.append("- - $maxPrice")
                    } else if (TextUtils.isEmpty(maxPrice)) {
                        sbTmpPriceRange.append("$minPrice - -")
                    } else  {
                        // Values are compared as numbers, so min "5" and max "30" pass. Min 50
                        // with max 30 shows a toast, shakes both fields and returns early, so the
                        // listener is not called and the drawer stays open.
                        if (minPrice.toDouble() > maxPrice.toDouble()) {
                            ToastUtils.showShort("最低价不得高行最高价！")
                            AnimHelper.startShake(findViewById<EditText>(R.id.edit_price_min))
                            AnimHelper.startShake(findViewById<EditText>(R.id.edit_price_max))
                            return@setOnClickListener
                        }
                        sbTmpPriceRange.append("$minPrice - $maxPrice")
                    }
                    hasPriceRange = true
                }
            }
            val priceRange = sbTmpPriceRange.toString()

            // Location counts only when a lookup succeeded and the user turned the toggle on; a
            // status label such as the in-progress text is never reported.
            var hasLocation = false
            var location = ""
            if (locationSuccess && findViewById<SuperTextView>(R.id.stv_user_location).isSelected){
                location = findViewById<SuperTextView>(R.id.stv_user_location).text.toString()
                hasLocation = true
            }

            ToastUtils.showShort("$discountService\n$priceRange\n发货地：$location")
            // Reports true when at least one of tags, price or location is set.
            onFilterListener?.onFilter(if (!hasDiscountService && !hasPriceRange && !hasLocation) false else true)

            // The drawer closes only after the listener has been told the result.
            dismiss()

        }


        // The guard prevents a second registration, which EventBus would reject, if onCreate runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    /**
     * With no thread mode given, EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    fun onMessageEvent(msg: MessageEvent){
        Log.i(TAG, "onMessageEvent: $msg")
        // Events that arrive while the drawer is hidden are dropped, so the label and
        // locationSuccess keep their earlier values.
        if (isShow()){
            when(msg.key){
                0 -> {
                    // Key 0 must carry a LocationResult; any other payload is ignored.
                    if (msg.data !is LocationHelper.LocationResult) return
                    var locationResult = msg.data as LocationHelper.LocationResult
                    if (locationResult.status == 2){
                        var diffTime = System.currentTimeMillis() - relocationStartTime
                        // If a result comes 300 ms after the request, the update is posted 700 ms
                        // later, so the spinner shows for at least one second.
                        if (diffTime < 1000){//1秒内
                            findViewById<SuperTextView>(R.id.stv_user_location).postDelayed({
                                findViewById<SuperTextView>(R.id.stv_user_location).text = locationResult.location?.city
                                findViewById<TextView>(R.id.tv_relocations).visibility = View.VISIBLE
                                findViewById<ProgressBar>(R.id.pb_be_relocations).visibility = View.GONE
                                // Set together with the city text, so a confirm never reads the previous label.
                                locationSuccess = true

                            },1000-diffTime)
                        }else{
                            findViewById<SuperTextView>(R.id.stv_user_location).text = locationResult.location?.city
                            findViewById<TextView>(R.id.tv_relocations).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.pb_be_relocations).visibility = View.GONE
                            locationSuccess = true
                        }
                    }else{
                        // A status not listed here leaves the label text as it was, but still
                        // updates the button and spinner below and clears locationSuccess.
                        when(locationResult.status){
                            -1 -> {//无权限
                                findViewById<SuperTextView>(R.id.stv_user_location).text = "无权限"
                            }
                            -3 -> {//获取失败
                                findViewById<SuperTextView>(R.id.stv_user_location).text = "获取失败"
                            }
                            1 -> {//获取中
                                findViewById<SuperTextView>(R.id.stv_user_location).text = "获取中..."
                            }
                            -2 -> {//未打开位置
                                findViewById<SuperTextView>(R.id.stv_user_location).text = "未打开位置"
                            }
                        }
                        // Status 1 shows the spinner and hides the relocate button; every other
                        // status does the reverse.
                        findViewById<TextView>(R.id.tv_relocations).visibility = if (locationResult.status == 1) View.GONE else View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_be_relocations).visibility = if (locationResult.status == 1) View.VISIBLE else View.GONE
                        locationSuccess = false
                    }

                }
            }
        }
    }

    /**
     * Clears focus on each show so no price field starts focused.
     */
    override fun onShow() {
        super.onShow()
        clearInputFocus()
    }

    /**
     * Called after every tap on the other controls, so the price fields lose focus once the user
     * moves on.
     */
    private fun clearInputFocus(){
        findViewById<EditText>(R.id.edit_price_min).clearFocus()
        findViewById<EditText>(R.id.edit_price_max).clearFocus()
    }

    /**
     * Pairs with the registration in onCreate so the destroyed drawer stops receiving location
     * events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.drawer_search_filter
    }

    fun getOnFilterListener(): OnFilterListener? {
        return onFilterListener
    }

    /**
     * May be null; confirm then skips the callback and only dismisses.
     */
    fun setOnFilterListener(onFilterListener: OnFilterListener?) {
        this.onFilterListener = onFilterListener
    }

    /**
     * The flag tells the caller whether at least one of the tags, price range or location was
     * chosen.
     */
    interface OnFilterListener{
        fun onFilter(hasFilter:Boolean)
    }
}
