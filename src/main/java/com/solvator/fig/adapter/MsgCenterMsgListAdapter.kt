/*
 * Binds each MsgRsp to an item_msg_notification row. LoadMoreModule gives the adapter
 * BaseQuickAdapter's load-more paging support. A checkStatus of 0 marks the message as unread: it
 * shows the unread dot and colours the type badge with the accent colour. Any other value hides
 * the dot and makes the badge grey.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import android.text.Html

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.solvator.fig.R
import com.solvator.fig.entity.rsp.MsgRsp
import com.solvator.fig.utils.GlideUtils

class MsgCenterMsgListAdapter : BaseQuickAdapter<MsgRsp, BaseViewHolder>(R.layout.item_msg_notification), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MsgRsp) {
        // Each setter returns the holder, so the chain ends by handing the avatar view to the
        // loader. The content is rendered as HTML, and pushTime is shown relative to the current
        // time.
        GlideUtils.simpleLoadAvatar(
            holder.setText(R.id.tv_item_title, item.title)
                .setText(R.id.stv_item_msg_type, item.msgTypeStr)
                .setText(R.id.tv_item_content, Html.fromHtml(item.content))
                .setText(R.id.tv_item_timestamp, TimeUtils.getFriendlyTimeSpanByNow(item.pushTime))
                .setVisible(R.id.iv_item_unread, item.checkStatus == 0)
                .getView<RoundedImageView>(R.id.riv_item_avatar),
            item.logo
        )

        // The badge fill is set on every bind, so a recycled row does not keep the previous
        // message's read-state colour.
        holder.getView<SuperTextView>(R.id.stv_item_msg_type)
            .setSolid(
                if (item.checkStatus == 0) ColorUtils.getColor(R.color.colorAccent) else Color.parseColor(
                    "#E5E5E5"
                )
            )
    }
}
