/*
 * Popup for entering an order remark. It pre-fills the field with the given remark, shows a live
 * character count, and passes only non-blank trimmed text to onInputConfirmListener before
 * dismissing.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.solvator.fig.R
import com.solvator.fig.common.SimpleTextWatcher
import kotlinx.android.synthetic.main.dialog_remark.view.*

/**
 * Desc: RemarkSelector 订单备注信息
 */
class RemarkSelector : BaseOrderSelectorView {

    var onInputConfirmListener: OnInputConfirmListener? = null

    val remark: String?

    constructor(context: Context, remark: String?) : super(context) {
        this.remark = remark
    }

    companion object {
        fun show(context: Context, remark: String?): RemarkSelector {
            val pop = XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(RemarkSelector(context, remark)).show()
            return pop as RemarkSelector
        }
    }

    override fun initChild() {
        setTitle("订单备注")
        // The watcher is added before the pre-fill, so setText below also updates the counter. The
        // count is cs.length, which includes spaces that onConfirm later trims.
        edit_count_input.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                tv_input_count.text = cs.length.toString()
            }
        })
        if (!TextUtils.isEmpty(remark)) {
            edit_count_input.setText(remark)
            // Moves the cursor to the end of the pre-filled text.
            edit_count_input.setSelection(edit_count_input.text.length)
        }
    }

    override fun onConfirm() {
        val input = edit_count_input?.text?.toString()?.trim()
        // Blank or whitespace-only input shows a toast and keeps the popup open, with no listener
        // call.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort("请输入备注信息")
            return;
        }
        // input is non-null here because the empty check above returned for null.
        onInputConfirmListener?.onInputConfirm(input!!)
        dismiss()
    }


    override fun getChildLayoutId(): Int = R.layout.dialog_remark

    interface OnInputConfirmListener {
        fun onInputConfirm(input: String)
    }
}
