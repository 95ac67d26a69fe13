package com.solvator.fig.common

import com.solvator.fig.entity.SimpleGoodsEntity
import com.solvator.fig.entity.rsp.BoutiqueGoodsRsp
import com.solvator.fig.entity.rsp.CollectPurchaseRsp

object DataConvertHelper {

    /**
     * Turns the goods lists of the home page (first image of topImages as picture) and the score
     * buy offers (buyer as title, avatar as picture) into the cells their lists show. Never null.
     */
    fun changeDataList(list: List<*>?): MutableList<SimpleGoodsEntity> {
        val result = arrayListOf<SimpleGoodsEntity>()
        list?.forEach { item ->
            when (item) {
                is SimpleGoodsEntity -> result.add(item)
                is BoutiqueGoodsRsp -> result.add(SimpleGoodsEntity().apply {
                    goodsId = item.goodsId
                    title = item.goodsTitle
                    curPrice = item.nowPrice
                    marketPrice = item.originalPrice
                    imgUrl = item.topImages?.split(",")?.firstOrNull()
                })
                is CollectPurchaseRsp -> result.add(SimpleGoodsEntity().apply {
                    goodsId = item.id
                    title = item.nickName
                    imgUrl = item.photo
                    createTime = item.createTime
                    scoreType = item.type
                    typeName = item.typeName
                    num = item.num
                    singlePrice = item.singlePrice
                })
            }
        }
        return result
    }
}
