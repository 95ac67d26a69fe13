package com.solvator.fig.ui.fragment

import com.solvator.fig.R
import com.solvator.fig.entity.HomeClassifyEntity

/**
 * 首页分类数据
 */
val HomeFragmentClassifyDataList = {
    arrayListOf(
        HomeClassifyEntity("水果优选", R.drawable.ic_fruit_selection),
        HomeClassifyEntity("中外名酒", R.drawable.ic_well_known_wine),
        HomeClassifyEntity("宠物护理", R.drawable.ic_pet_care),
        HomeClassifyEntity("周边特惠", R.drawable.ic_nearby_preferential),
        HomeClassifyEntity("生活服务", R.drawable.ic_life_service),
        HomeClassifyEntity("超市便利", R.drawable.ic_supermarket_convenience),
        HomeClassifyEntity("丽人美发", R.drawable.ic_beauty_hairdressing),
        HomeClassifyEntity("学习培训", R.drawable.ic_learning_and_training),
        HomeClassifyEntity("休闲玩乐", R.drawable.ic_recreation_entertainment),
        HomeClassifyEntity(-1, "全部分类", R.drawable.ic_classify_more)
    )
}
