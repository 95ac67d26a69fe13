/*
 * Holds one row of a sectioned classify menu list, either a header row or a child row. The
 * one-argument constructor leaves isHeader false, and the two-argument constructor sets it from
 * isTitle.
 */
package com.solvator.fig.entity

import com.chad.library.adapter.base.entity.SectionEntity

class GoodsClassifyMenuChild : SectionEntity {
    var code: String = ""
    var id: Int = 0
    var parentIndex: Int = 0
    var title: String
    var imgUrl: String? = null

    override var isHeader: Boolean = false

    constructor(title: String) {
        this.title = title
    }

    constructor(title: String, isTitle: Boolean) : this(title) {
        this.isHeader = isTitle
    }
}
