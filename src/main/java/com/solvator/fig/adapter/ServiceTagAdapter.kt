/*
 * Shows each service tag string in one SuperTextView and colours it with one of three fixed
 * background and text colour pairs, rotating with row position.
 */
package com.solvator.fig.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.solvator.fig.R

/**
 * 功能描述：服务标签
 */
class ServiceTagAdapter(dataList:MutableList<String>):
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_stv_flag,dataList) {

    /**
     * Colours are parsed once per adapter instance rather than on every bind.
     */
    val firstSolidColor = Color.parseColor("#FFDFDF")
    val firstTextColor = Color.parseColor("#FF4343")

    val secondSolidColor = Color.parseColor("#E2F2FF")
    val secondTextColor = Color.parseColor("#43ACFF")

    val thirdSolidColor = Color.parseColor("#FFF3DE")
    val thirdTextColor = Color.parseColor("#FFB431")

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<SuperTextView>(R.id.stv_item_flag).apply {
            text = item
            // The position modulo 3 picks the pair: position 4 gives 1, the second pair, and
            // positions 0, 3 and 6 reuse the first. getSolid and getTextColor both map 2 through
            // else, so background and text always come from the same pair.
            val positionIndex = holder.layoutPosition%3
            setSolid(getSolid(positionIndex))
            setTextColor(getTextColor(positionIndex))
        }
    }

    private fun getTextColor(positionIndex:Int) = when(positionIndex){
        0 ->firstTextColor
        1 ->secondTextColor
        else->thirdTextColor
    }
    private fun getSolid(positionIndex:Int) = when(positionIndex){
        0 ->firstSolidColor
        1 ->secondSolidColor
        else->thirdSolidColor
    }
}
