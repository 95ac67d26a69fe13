/*
 * Shows one notice fetched by its id. start puts the id into the intent, and initData requests the
 * notice detail in a coroutine bound to the lifecycle. The result fills a title, a subtitle and an
 * HTML body in a web view. The screen starts in the loading state from initContentView. It then
 * moves to the content, empty or error state, depending on the response.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solvator.fig.R
import com.solvator.fig.base.BaseStatusAct
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import wendu.dsbridge.DWebView

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Android uses to create the activity.
 */
class MsgInfoAct(private val contentLayoutId: Int = R.layout.activity_msg_info) : BaseStatusAct() {
    override fun getContentLayoutId() = contentLayoutId
    companion object {
        const val ARGS_MSG_ID = "ARGS_MSG_ID"

        fun start(context: Context, msgId: Int) {
            val intent = Intent(context, MsgInfoAct::class.java)
            intent.putExtra(ARGS_MSG_ID, msgId)
            context.startActivity(intent)
        }
    }

    override fun getTitleStr() = "消息详情"

    override fun initContentView() {
        showLoadingStatus()
    }

    override fun initData() {
        // -1 marks a missing extra. For example, start(context, 42) yields 42, while an intent
        // without the extra yields -1 and leads to the error state.
        val msgId = intent.getIntExtra(ARGS_MSG_ID, -1)
        if (msgId == -1) {
            showErrorStatus("消息不存在！")
            return
        }
        lifecycleScope.launch {
            try {
                val rsp = KtRetrofitHelper.apiServer.getNoticeDetailById(msgId)
                if (rsp.isSuccess) {
                    val data = rsp.data
                    // A notice whose title, sender and body are all null counts as expired and is
                    // not shown as a blank page.
                    if(data.title == null && data.pushName == null && data.content == null) {
                        showEmptyStatus("此条消息已失效")
                        return@launch
                    }
                    findViewById<TextView>(R.id.tv_title).text = data.title
                    // Falls back to a fixed sender name and an empty time, so a null pushName or
                    // pushTime never prints as "null".
                    findViewById<TextView>(R.id.tv_sub_title).text = "${data.pushName ?: "无花果"}    ${data.pushTime ?: ""}"
                    // The body is rendered as UTF-8 HTML. A null or empty body leaves the web view
                    // untouched.
                    if (!TextUtils.isEmpty(data.content))
                        findViewById<DWebView>(R.id.d_web_view).loadDataWithBaseURL(null, data.content, "text/html", "utf-8", null)
                    showContentStatus()
                } else {
                    doRequestError(rsp.msg)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that it ends the coroutine. Any other failure gets
                // the generic error handling without its details.
                if (e is CancellationException) throw e
                doRequestError()
            }
        }
    }
}
