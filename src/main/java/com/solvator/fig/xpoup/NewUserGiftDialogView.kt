/*
 * Shows a centered popup listing gift entries, where an adapter picks each row's title, image,
 * source label and remark from the entry's numeric type. The companion show builds and displays
 * the popup, then sets the title and the list on the returned instance. onCreate attaches the
 * adapter to the list and sends taps on the bottom button to onGetClickListener. The adapter is
 * created lazily, so data given to setDataList before onCreate is held by the same adapter that
 * onCreate attaches. Binding a type -5 entry writes imgResId onto that entry, so the list items
 * are changed as they are shown.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.formatPrice
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.utils.GlideUtils

class NewUserGiftDialogView(context: Context) : CenterPopupView(context) {

    companion object {
        fun show(context: Context,
                 title: String,
                 giftList: List<GiftContentDetailVOSDTO>): NewUserGiftDialogView {
            // isDestroyOnDismiss(true) releases the popup when it closes, so each call builds a
            // new instance. The cast holds because asCustom is given a NewUserGiftDialogView.
            return (XPopup.Builder(context).isDestroyOnDismiss(true)
                .asCustom(NewUserGiftDialogView(context))
                .show() as NewUserGiftDialogView).apply {
                // The title and list are applied after show returns. setTitleTips uses a safe
                // call, so a missing title view is skipped instead of throwing.
                setTitleTips(title)
                setDataList(giftList)
            }
        }
    }


    /**
     * Binds one entry per row of item_layout_gift. The first branch handles type -1 and the second
     * handles every other type. The value row at the end runs for all entries.
     */
    private val giftDialogAdapter by lazy {
        object : BaseQuickAdapter<GiftContentDetailVOSDTO, BaseViewHolder>(R.layout.item_layout_gift) {

            override fun convert(holder: BaseViewHolder, item: GiftContentDetailVOSDTO) {
                //领取货物礼包
                if (item.type == -1) {
                    // Type -1 rows show the goods title, the text saying it is collected with an
                    // exchange code, and the shop name, or an empty string when it is null. The
                    // "more" view is hidden.
                    holder.setText(R.id.tv_item_title, item.goodsTitle)
                        .setText(R.id.tv_item_operate, "凭兑换码\n领取")
                        .setText(R.id.tv_item_get_source, "领取地址：${item.shopName ?: ""}")
                        .setGone(R.id.tv_item_more, true)
                        .let {
                            GlideUtils.simpleLoadImage(
                                it.getView(R.id.riv_item_img), item.goodsImage
                            )
                        }


                    // Only type -1 rows show the specification and count and hide the remark; the
                    // other branch does the reverse.
                    holder.setText(R.id.tv_item_goods_specification, item.spec1)
                        .setText(R.id.tv_item_goods_count, "数量：x${item.num}")
                        .setVisible(R.id.tv_item_goods_specification, true)
                        .setVisible(R.id.tv_item_goods_count, true)
                        .setGone(R.id.tv_item_remark, true)
                } else {
                    // Title starts empty, and each branch below assigns it.
                    var title = ""
                    val img = item.goodsImage
                    // Positive types use the goods title as is. Zero and negative types build the
                    // text from num, vip or code.
                    if (item.type > 0) {
                        title = item.goodsTitle
                    } else if (item.type == -4) {
                        // A null num falls back to "1". For example, num 30 with vip "X" gives "30
                        // 天X".
                        title = "${item.num ?: "1"} 天${item.vip}"
                    } else if (item.type == -5) {
                        //type = -5 增加权益次数
                        title = when (item.code) {
                            // Each known code also sets imgResId, which the image step below
                            // reads. An unknown code leaves imgResId as it was, so the placeholder
                            // is used only while it is still 0.
                            1 -> {
                                item.imgResId = R.drawable.ic_type_code1
                                "${item.num} 次邀请人数"
                            }

                            2 -> {
                                item.imgResId = R.drawable.ic_type_code2
                                "${item.num} 次出售/收购积分次数"
                            }

                            3 -> {
                                item.imgResId = R.drawable.ic_type_code3
                                "${item.num} 次积分兑换次数"
                            }

                            4 -> {
                                item.imgResId = R.drawable.ic_type_code4
                                "${item.num} 次竞拍次数"
                            }

                            5 -> {
                                item.imgResId = R.drawable.ic_type_code5
                                "${item.num} 次答题折扣次数"
                            }

                            6 -> {
                                item.imgResId = R.drawable.ic_type_code6
                                "${item.num} 次商品上架次数"
                            }

                            else -> {
                                "${item.num} 次权益"
                            }
                        }
                    } else if (item.type == 0 || item.type == -2) {
                        // Types 0 and -2 share the price text and differ only in the suffix. A
                        // null num is passed to formatPrice as an empty string.
                        title =
                            "¥${(item.num ?: "").formatPrice()} ${if (item.type == 0) "不可提现" else "可提现"}余额"
                    } else {
                        // Every remaining type, including -3, is shown as a count of invite codes.
                        title = "${item.num} 个邀请码"
                    }

                    holder.setText(R.id.tv_item_title, title)
                        .setText(R.id.tv_item_operate, "直接到账")
                        .setText(R.id.tv_item_get_source, "领取来源：${item.shopName ?: ""}")
                        .setGone(R.id.tv_item_more, true)
                        .let {
                            // Positive types and -4 load goodsImage with Glide, -5 uses its
                            // resource id, and -3 and 0 use fixed drawables. Every other type,
                            // including -2, gets the placeholder.
                            var riv = it.getView<RoundedImageView>(R.id.riv_item_img)
                            if (item.type > 0 || item.type == -4) {
                                GlideUtils.simpleLoadImage(
                                    riv, img
                                )
                            } else if (item.type == -5) {//增加权益
                                if (item.imgResId != 0) {
                                    riv.setImageResource(item.imgResId)
                                } else {
                                    riv.setImageResource(R.drawable.ic_img_placeholder)
                                }
                            } else if (item.type == -3) {//邀请码
                                riv.setImageResource(R.drawable.ic_invite_code)
                            } else if (item.type == 0) {//余额
                                riv.setImageResource(R.drawable.ic_balance)
                            } else {
                                riv.setImageResource(R.drawable.ic_img_placeholder)
                            }
                        }

                    // Non -1 rows hide the specification and count and show the remark, whose text
                    // depends on the type.
                    holder.setGone(R.id.tv_item_goods_specification, true)
                        .setGone(R.id.tv_item_goods_count, true)
                        .setGone(R.id.tv_item_remark, false)
                        .getView<TextView>(R.id.tv_item_remark)
                        .apply {
                            if (item.type == -3) {
                                text = "可用于邀请用户"
                            } else if (item.type == 0) {
                                text = "可用于平台消费购物等"
                            } else if (item.type == -4) {
                                text = "无花果平台会员"
                            } else if (item.type == -5) {
                                text = "增加权益次数"
                            } else {
                                // Any type not listed above, including positive types and -2, gets
                                // a span with bugCompanyNum shown in red.
                                text = SpanUtils()
                                    .append("当前")
                                    .append(item.bugCompanyNum.toString())
                                    .setForegroundColor(Color.parseColor("#FF4343"))
                                    .append("家企业正在收购")
                                    .create()
                            }
                        }
                }

                // The value row is hidden when singlePrice is null or empty; otherwise it shows
                // the price formatted by CommonUtils.
                if (TextUtils.isEmpty(item.singlePrice)) {
                    holder.setGone(R.id.tv_item_value, true)
                } else {
                    holder.setGone(R.id.tv_item_value, false)
                        .setText(
                            R.id.tv_item_value, "价值: ¥${
                                CommonUtils.formatPrice(item.singlePrice)
                            }"
                        )

                }
            }
        }
    }
    /**
     * The caller sets this after show. While it is null, tapping the get button does nothing.
     */
    var onGetClickListener: OnGetClickListener? = null

    private fun setDataList(giftList: List<GiftContentDetailVOSDTO>) {
        // setNewInstance takes a MutableList, so the incoming read-only list is copied into one.
        giftDialogAdapter.setNewInstance(giftList.toMutableList())
    }

    private fun setTitleTips(title: String) {
        findViewById<TextView>(R.id.tv_title_tips)?.let { it.text = title }
    }


    override fun onCreate() {
        super.onCreate()
        val giftRecyclerView = findViewById<RecyclerView>(R.id.recycler)
        val getStv = findViewById<SuperTextView>(R.id.stv_get)
        // Without a layout manager the RecyclerView lays out no rows.
        giftRecyclerView.layoutManager = LinearLayoutManager(context)
        giftRecyclerView.adapter = giftDialogAdapter
        getStv.setOnClickListener {
            // The dialog itself is passed so the listener can dismiss or inspect it.
            onGetClickListener?.onGet(this)
        }
    }

    override fun getMaxWidth(): Int {
        // Leaves a 34dp total margin. For example, a 1080 px screen at density 3 gives 1080 - 102
        // = 978 px.
        return ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(34f)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_new_user_gift

    interface OnGetClickListener {
        fun onGet(dialog: NewUserGiftDialogView)
    }
}
