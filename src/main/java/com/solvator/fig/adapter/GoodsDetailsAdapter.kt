/*
 * Binds the rows of a goods details screen, where each row is a GoodsDetailsItem tagged with an
 * integer type from 0 to 8. The init block links each type to a layout, and convert sends each row
 * to one private bind method for its type, so the type decides both the layout and which item
 * fields are read. Several rows hold their own inner list or banner, and these inner views are
 * only set up while they are still empty, so they keep their layout manager and adapter across
 * rebinds. Comment rows look at the following row to pick their background, so the order of rows
 * matters.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.hjq.widget.view.SimpleRatingBar
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.common.CommonUtils
import com.solvator.fig.common.GoodsDetailsItem
import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.entity.GoodsCommentEntity
import com.solvator.fig.entity.GoodsRecommendEntity
import com.solvator.fig.ui.activity.GoodsDetailsAct
import com.solvator.fig.utils.GlideUtils
import com.solvator.fig.widget.PriceTextView
import com.tencent.mmkv.MMKV
import com.view.text.view.TagTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Created with a null list, so rows are supplied later through the base adapter's data methods,
 * and each row's itemType must be one of the types registered in init.
 */
class GoodsDetailsAdapter : BaseMultiItemQuickAdapter<GoodsDetailsItem, BaseViewHolder>(null) {

    /**
     * Log tag shared by the lifecycle overrides below, which only log and then defer to the base
     * adapter.
     */
    val TAG = "GoodsDetailsAdapter"

    init {
        // These type numbers must match the branches in convert; type 7 has a layout but no branch
        // there, so it is shown as inflated with nothing bound.
        addItemType(0, R.layout.item_goods_desc_top)
        addItemType(1, R.layout.item_goods_desc_spec)
        addItemType(2, R.layout.item_goods_desc_comment)
        addItemType(3, R.layout.item_goods_desc_comment_item)
        addItemType(4, R.layout.item_goods_store)
        addItemType(5, R.layout.item_goods_store_self)
        addItemType(6, R.layout.item_goods_recommend)
        addItemType(7, R.layout.item_goods_desc_tips)
        addItemType(8, R.layout.item_goods_desc_desc)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        Log.i(TAG, "onViewAttachedToWindow: ")
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Log.i(TAG, "onViewDetachedFromWindow: ${holder.itemViewType} ")
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        Log.i(TAG, "onViewRecycled: ${holder.itemViewType}")
    }

    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        Log.i(TAG, "onFailedToRecycleView: ${holder.itemViewType}")
        // Returns the base adapter's answer unchanged; the override only adds the log line.
        return super.onFailedToRecycleView(holder)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailsItem) {

        // Any type without a branch, such as 7, is left unbound.
        when (holder.itemViewType) {
            0 -> {
                bindFirst(holder, item)
            }
            1 -> {
                bindSpec(holder, item)
            }
            2 -> {
                // A zero count shows "(0)"; other counts go through getCommentStr, so 42 shows
                // "(42)" and 25000 shows "(2.5万)".
                holder.setText(
                    R.id.tv_comment_count_tips,
                    if (item.commentCount == 0) "(0)" else getCommentStr(item.commentCount)
                )
            }
            3 -> {
                bindCommentItem(holder, item.commentEntity)
            }
            4 -> {
                bindStore(holder, item)
            }
            5 -> {
                bindStoreSelf(holder, item)
            }
            6 -> {
                bindRecommend(holder, item)
            }
            8 -> {
                // The description row is a single image loaded from descImgUrl.
                GlideUtils.simpleLoadImage(holder.getView<ImageView>(R.id.iv_item_goods_desc), item.descImgUrl)
            }
        }

    }

    /**
     * Sets up the three-column grid of recommended goods inside the recommend row.
     */
    private fun bindRecommend(holder: BaseViewHolder, item: GoodsDetailsItem) {
        val rvGoodsRecommendContent = holder.getView<RecyclerView>(
            R.id.rv_goods_recommend_content
        )
        // The row's view is recycled, so the layout manager is set only while none exists; nested
        // scrolling is turned off so the inner grid leaves scrolling to the outer list.
        if (rvGoodsRecommendContent.layoutManager == null) {
            rvGoodsRecommendContent.isNestedScrollingEnabled = false
            rvGoodsRecommendContent.layoutManager = GridLayoutManager(
                context, 3
            )
        }
        // The inner adapter is built only on the first bind of this view, with that bind's
        // recommendList; later binds of the same view keep that adapter.
        if (rvGoodsRecommendContent.adapter == null) {
            val mAdapter =
                object : BaseQuickAdapter<GoodsRecommendEntity, BaseViewHolder>(
                    R.layout.item_goods_recommend_child, item.recommendList
                ) {
                    override fun convert(holder: BaseViewHolder, item: GoodsRecommendEntity) {
                        // setText and setVisible return the holder, so the chain ends by fetching
                        // the image view to load; the gift marker is visible only when giftSign is
                        // 1.
                        GlideUtils.simpleLoadImage(
                            holder.setText(R.id.tv_recommend_item_title, item.title).setVisible(R.id.lv_item, item.giftSign==1)
                                .getView<RoundedImageView>(R.id.sriv_recommend_item_img), item.imgUrl
                        )

                        holder.getView<PriceTextView>(R.id.ptv_recommend_item_price)
                            .setPrice(CommonUtils.formatPrice(item.price))

                        holder.getView<PriceTextView>(R.id.ptv_vip_price)
                            .setPrice(CommonUtils.formatPrice(item.vipPrice))
                    }
                }

            // Opens the details screen for the tapped goods only when its goodsId differs from
            // masterGoodsId; otherwise the tap does nothing.
            mAdapter.setOnItemClickListener { _, _, position ->
                val itemAt = mAdapter.getItem(position)
                if (itemAt.goodsId != itemAt.masterGoodsId)
                    GoodsDetailsAct.start(context, itemAt.goodsId)
            }

            rvGoodsRecommendContent.adapter = mAdapter
        }
    }

    /**
     * Each of the three scores is shown with one decimal plus the unit, and a missing business,
     * manager or address text falls back to "-".
     */
    private fun bindStore(holder: BaseViewHolder, item: GoodsDetailsItem) {
        holder
            .setText(R.id.tv_store_name, item.storeName)
            .setText(
                R.id.tv_store_comment_score,
                formatScoreStr(item.storeCommentScore) + "分"
            )
            .setText(
                R.id.tv_store_logistics_score,
                formatScoreStr(item.storeLogisticsScore) + "分"
            )
            .setText(
                R.id.tv_store_service_score,
                formatScoreStr(item.storeServiceScore) + "分"
            )
            .setText(R.id.tv_store_main_business, "主营：" + (item.storeMainBusiness ?: "-"))
            .setText(R.id.tv_store_shop_manager, "店长：" + (item.storeManager ?: "-"))
            .setText(R.id.tv_store_shop_address, "店铺地址：" + (item.storeAddress ?: "-"))
            .getView<RoundedImageView>(R.id.riv_store_shop_avatar).apply {
                GlideUtils.simpleLoadImage(this, item.storeLogo)
            }
        val srbStoreScore = holder.getView<SimpleRatingBar>(R.id.srb_store_score)
        // storeScore is a string, and a value that does not parse as a float, such as letters,
        // makes the rating bar show a full 5.0.
        try {
            srbStoreScore.grade = item.storeScore.toFloat()

        } catch (e: Exception) {
            srbStoreScore.grade = 5.0f
        }
    }

    /**
     * Rounds a numeric string to one decimal, so "4.86" becomes "4.9" and "5" becomes "5.0"; text
     * that is not a number yields "0".
     */
    private fun formatScoreStr(score: String): String {
        return try {
            String.format("%.1f", score.toDouble())
        } catch (e: java.lang.Exception) {
            "0"
        }
    }

    /**
     * Self-run store variant that shows only name, logo and address, with the address carrying no
     * label prefix and "-" when null.
     */
    private fun bindStoreSelf(holder: BaseViewHolder, item: GoodsDetailsItem) {
        holder.setText(R.id.tv_store_name, item.storeName)
            .setText(R.id.tv_store_shop_address, item.storeAddress ?: "-")
            .getView<RoundedImageView>(R.id.riv_store_shop_avatar).apply {
                GlideUtils.simpleLoadImage(this, item.storeLogo)
            }

    }

    /**
     * Binds one comment row: user name, text, avatar, rating and a grid of the comment's images.
     */
    private fun bindCommentItem(holder: BaseViewHolder, commentEntity: GoodsCommentEntity) {

        // A comment followed by another comment uses the middle background, otherwise the bottom one
        val nextItem = getItem(holder.layoutPosition + 1)
        val backgroundResource =
            if (nextItem.itemType == 3) R.drawable.shape_mid_white_radius_5 else R.drawable.shape_bottom_white_radius_5

        holder.setText(R.id.tv_comment_item_user_name, commentEntity.nickName)
            .setBackgroundResource(
                R.id.layout_comment_item_root,
                backgroundResource
            )
            .setText(R.id.tv_comment_item_content, commentEntity.content)
            .getView<RoundedImageView>(R.id.riv_comment_item_avatar).apply {
                GlideUtils.simpleLoadAvatar(this, commentEntity.avatar)
            }
        val srbCommentItem = holder.getView<SimpleRatingBar>(R.id.srb_comment_item)
        try {
            // A score string that does not parse falls back to a full rating of 5.0, as in
            // bindStore.
            srbCommentItem.grade = commentEntity.score.toFloat()
        } catch (e: Exception) {
            srbCommentItem.grade = 5.0f
        }

        val rvCommentItemImg = holder.getView<RecyclerView>(R.id.rv_comment_item_img)
        // The layout manager is set once per view, for the same recycling reason as in
        // bindRecommend.
        if (rvCommentItemImg.layoutManager == null) {
            rvCommentItemImg.isNestedScrollingEnabled = false
            rvCommentItemImg.layoutManager = GridLayoutManager(context, 3)
        }
        val adapter = rvCommentItemImg.adapter
        // The first bind of this view builds the image adapter; tapping an image opens a preview
        // of this comment's images, starting at the tapped index.
        if (adapter == null) {
            val mAdapter =
                object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_img, commentEntity.imgList) {
                    override fun convert(holder: BaseViewHolder, item: String) {
                        GlideUtils.simpleLoadImage(holder.getView<ImageView>(R.id.riv_item_img), item)
                    }

                }
            mAdapter.setOnItemClickListener { _, _, position ->
                CommonUtils.openPreView(context, commentEntity.imgList, position)
            }
            rvCommentItemImg.adapter = mAdapter
        } else {
            // A reused view already holds an image adapter from an earlier comment, so its data is
            // swapped for the current imgList. The click listener is replaced as well, because the
            // old one captured the earlier comment's list and would preview those images.
            @Suppress("UNCHECKED_CAST")
            (adapter as BaseQuickAdapter<String, BaseViewHolder>).setNewInstance(commentEntity.imgList)
            adapter.setOnItemClickListener { _, _, position ->
                CommonUtils.openPreView(context, commentEntity.imgList, position)
            }
        }
    }

    private fun getCommentStr(commentCount: Int): String {
        // Counts below 10000 are shown whole; larger ones are divided by 10000 and shown with one
        // decimal, so 12345 gives 1.2345 and then "(1.2万)".
        return if (commentCount < 10000) {
            "(${commentCount})"
        } else {
            String.format("(%.1f万)", commentCount / 10000.0f)
        }
    }

    /**
     * Binds the spec text and the pickup store; the address line is hidden when the address is
     * null or empty.
     */
    private fun bindSpec(holder: BaseViewHolder, item: GoodsDetailsItem) {
        holder.setText(R.id.stv_goods_spec, item.specStr)
            .setText(R.id.stv_pickup_location, item.pickupStoreName)
            .setText(R.id.tv_pickup_location_info, item.pickupStoreAddress)
            .setVisible(R.id.tv_pickup_location_info, !TextUtils.isEmpty(item.pickupStoreAddress))

    }

    /**
     * Binds the top row: sales figures, banner, prices, membership prompt, title tags and the flag
     * list.
     */
    private fun bindFirst(holder: BaseViewHolder, item: GoodsDetailsItem) {

        holder
            .setText(R.id.tv_goods_sales_volume, "月销${item.salesVolume}笔")
            .setText(R.id.tv_goods_comment, "累计评价${item.commentCount}条")
            .setText(R.id.tv_goods_transaction_finish, "成功交易${item.transactionFinishCount}笔")
        var banner: Banner<BannerDataBean, BannerImageAdapter<BannerDataBean>> =
            holder.getView(R.id.banner_goods)

        holder.getView<PriceTextView>(R.id.ptv_goods_price).setPrice(CommonUtils.formatPrice(item.curPrice))

        holder.getView<PriceTextView>(R.id.ptv_vip_price).setPrice(CommonUtils.formatPrice(item.vipPrice))

        // The stored membership label picks the button text: "普通用户" gets "立即开通", and any other
        // value, including null when nothing is stored, gets "立即续费".
        val userVip: String? = MMKV.defaultMMKV().decodeString(
            "KEY_LOGIN_USER_VIP"
        )

        val superTextView = holder.getView<SuperTextView>(R.id.stv_vip_guide)
        val superTextView2 = holder.getView<SuperTextView>(R.id.stv_vip_guide2)

        val strPrice = CommonUtils.formatPrice((item.curPrice.toDouble() - item.vipPrice.toDouble()).toString())

        strPrice.split(".")

        superTextView2.visibility = View.VISIBLE
        if ("普通用户" == userVip) {
            superTextView.text = "会员每日获得更多购物抵现积分"
            superTextView2.text = "立即开通"
        } else {
            superTextView.text = "会员每日获得更多购物抵现积分"
            superTextView2.text = "立即续费"
        }

        // The banner adapter is attached only on the first bind of this view, so it keeps the
        // bannerList from that bind.
        if (banner.adapter == null) {
            banner.setAdapter(object : BannerImageAdapter<BannerDataBean>(item.bannerList) {
                override fun onBindView(holder: BannerImageHolder?, data: BannerDataBean?, position: Int, size: Int) {
                    val imageView: ImageView? = holder?.imageView
                    if (imageView != null && data != null) {
                        if (TextUtils.isEmpty(data.imageUrl)) {
                            // Entries without an image URL show their local resource, or the
                            // placeholder when that resource is null.
                            imageView.setImageResource(data.imageRes ?: R.drawable.ic_img_placeholder)
                        } else {
                            GlideUtils.simpleLoadImage(imageView, data.imageUrl)
                        }
                    }
                }

            }).setOnBannerListener { _, position ->
                val mList = ArrayList<String>()
                // The preview list is rebuilt from item.bannerList on every tap and opened at the
                // tapped page.
                for (bannerDataBean in item.bannerList) {
                    mList.add(bannerDataBean.imageUrl)
                }
                CommonUtils.openPreView(context, mList, position)
            }
        }

        var tvDesc: TagTextView = holder.getView<TagTextView>(R.id.ttv_goods_title)
        tvDesc.text = item.title

        // Tags are added in a fixed order, self, then flag text, then boutique, and all use the
        // same red style.
        if (item.isSelf) {
            tvDesc.addTextTag { viewAttr ->
                viewAttr.backgroundColor = Color.parseColor("#FF4343")
                viewAttr.padding = ConvertUtils.dp2px(3f)
                viewAttr.text = "自营"
                viewAttr.radius = ConvertUtils.dp2px(3f).toFloat()
                viewAttr.textColor = -0x1
                viewAttr.textSize = ConvertUtils.sp2px(11f).toFloat()
                viewAttr.marginRight = ConvertUtils.dp2px(5f)
                // The self tag also gets a left margin when a flag text tag follows it.
                if (!TextUtils.isEmpty(item.titleFlagStr)) {
                    viewAttr.marginLeft = ConvertUtils.dp2px(5f)
                }
            }
        }

        if (!TextUtils.isEmpty(item.titleFlagStr)) {
            tvDesc.addTextTag { viewAttr ->
                viewAttr.backgroundColor = Color.parseColor("#FF4343")
                viewAttr.padding = ConvertUtils.dp2px(3f)
                viewAttr.text = item.titleFlagStr
                viewAttr.radius = ConvertUtils.dp2px(3f).toFloat()
                viewAttr.textColor = -0x1
                viewAttr.textSize = ConvertUtils.sp2px(11f).toFloat()
                viewAttr.marginRight = ConvertUtils.dp2px(5f)
            }
        }


        if (item.boutiques) {
            tvDesc.addTextTag { viewAttr ->
                viewAttr.backgroundColor = Color.parseColor("#FF4343")
                viewAttr.padding = ConvertUtils.dp2px(3f)
                viewAttr.text = "精品"
                viewAttr.radius = ConvertUtils.dp2px(3f).toFloat()
                viewAttr.textColor = -0x1
                viewAttr.textSize = ConvertUtils.sp2px(11f).toFloat()
                viewAttr.marginRight = ConvertUtils.dp2px(5f)
            }
        }

        val rvTag = holder.getView<RecyclerView>(R.id.rv_goods_flags)

        // The flag list is hidden when it is null or empty; otherwise it is shown as a horizontal
        // list.
        if (item.flagList == null || item.flagList.isEmpty()) {
            rvTag.visibility = View.GONE
        } else {
            rvTag.visibility = View.VISIBLE
            if (rvTag.layoutManager == null) {
                rvTag.isNestedScrollingEnabled = false
                rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }

            // As with the other inner lists, the adapter is made once per view, with that bind's
            // flagList.
            if (rvTag.adapter == null) {
                rvTag.adapter = object : BaseQuickAdapter<GoodsFlags, BaseViewHolder>(
                    R.layout.item_simple_flag,
                    item.flagList
                ) {
                    // Color pairs for flag ids 0, 1 and 2, plus grey colors for flags without
                    // hasFlags; these and the padding values are computed once per inner adapter.
                    val colorFirst = Color.parseColor("#FFD8D8")
                    val colorFirstTxt = Color.parseColor("#FF4343")
                    val colorSecond = Color.parseColor("#FFF0D4")
                    val colorSecondTxt = Color.parseColor("#FFB431")
                    val colorThird = Color.parseColor("#E2F2FE")
                    val colorThirdTxt = Color.parseColor("#42acff")

                    val disTxtColor = Color.parseColor("#C5C5C5")
                    val disBgColor = Color.parseColor("#ECECEC")

                    val lr = ConvertUtils.dp2px(11f)
                    val tb = ConvertUtils.dp2px(5f)

                    override fun convert(holder: BaseViewHolder, item: GoodsFlags) {

                        val superTextView: SuperTextView = holder.getView(R.id.stv_item_flag)

                        superTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                        superTextView.setPadding(lr, tb, lr, tb)

                        superTextView.text = item.flagStr
                        if (item.hasFlags) {
                            // An enabled flag with an id other than 0, 1 or 2 gets no color here
                            // and keeps whatever colors its recycled view last had.
                            when (item.id) {
                                0 -> {
                                    superTextView.setTextColor(colorFirstTxt)
                                    superTextView.setSolid(colorFirst)
                                }
                                1 -> {
                                    superTextView.setTextColor(colorSecondTxt)
                                    superTextView.setSolid(colorSecond)
                                }
                                2 -> {
                                    superTextView.setTextColor(colorThirdTxt)
                                    superTextView.setSolid(colorThird)
                                }
                            }
                        } else {
                            superTextView.setTextColor(disTxtColor)
                            superTextView.setSolid(disBgColor)
                        }
                    }

                }
            }
        }

    }

    /**
     * Entry in the top row's flag list: id picks the color pair, hasFlags picks colored or grey,
     * and flagStr is the text; sort is not read in this file.
     */
    data class GoodsFlags(
        val id: Int,
        var hasFlags: Boolean,
        var flagStr: String,
        var sort: Int
    )
}
