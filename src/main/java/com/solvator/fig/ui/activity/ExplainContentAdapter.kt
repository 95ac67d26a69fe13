/*
 * Binds each GoodsDetailsAct.Explain to an item_explain_content row, filling the title and content
 * text views.
 */
package com.solvator.fig.ui.activity

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvator.fig.R

class ExplainContentAdapter : BaseQuickAdapter<GoodsDetailsAct.Explain, BaseViewHolder>(R.layout.item_explain_content) {


  override fun convert(holder: BaseViewHolder, item: GoodsDetailsAct.Explain) {
    // The title view is hidden with setGone when the title is null or empty, so an untitled row
    // shows only its content.
    holder
      .setText(R.id.tv_content_title, item.title)
      .setGone(R.id.tv_content_title, TextUtils.isEmpty(item.title))
      .setText(R.id.tv_item_content, item.content)
  }
}
