package com.solvator.fig.ui.activity

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R
import com.solvator.fig.base.adapter.CommonSelectAdapter
import com.solvator.fig.entity.SimpleFlagEntity

/**
 * Target currencies of ScoreExchangeAct, single choice: the title ("兑换…") over the range
 * ("min-max积分"); each item's extra is the target's CurrencyPlusNameRsp.
 */
class ExchangeTypeAdapter : CommonSelectAdapter<SimpleFlagEntity>(null, R.layout.item_exchange_type, canNoneSelect = false) {

    override fun convert(holder: BaseViewHolder, item: SimpleFlagEntity) {
        super.convert(holder, item)
        holder.setText(R.id.stv_item_flag, "${item.title}\n${item.subtitle ?: ""}")
    }
}
