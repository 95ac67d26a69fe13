/*
 * Shows one of two agreement texts, chosen by an int extra. start puts the type into the intent,
 * defaulting to TYPE_REGISTER_AGREEMENT. initData reads it back with the same default and sets the
 * title bar. It then shows a dialog and fetches that type's text through RxJavaHelper.autoDispose,
 * filling the title and content views on success.
 */
package com.solvator.fig.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.hjq.bar.TitleBar
import com.solvator.fig.R
import com.solvator.fig.app.AppActivity
import com.solvator.fig.common.RxJavaHelper
import com.solvator.fig.utils.RetrofitUtils

/**
 *    desc   : 协议界面
 */
class ProtocolActivity : AppActivity() {

    companion object {

        const val ARGS_TYPE = "ARGS_TYPE"
        const val TYPE_REGISTER_AGREEMENT = 2
        const val TYPE_PRIVACY_POLICY = 3

        fun start(context: Context, type: Int = TYPE_REGISTER_AGREEMENT) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(ARGS_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun initView() {

    }

    override fun initData() {
        val type = getInt(ARGS_TYPE, TYPE_REGISTER_AGREEMENT)
        // Any type other than TYPE_REGISTER_AGREEMENT, including unknown values, gets the privacy
        // policy title.
        findViewById<TitleBar>(R.id.titleBar).title = if (type == TYPE_REGISTER_AGREEMENT) "《无花果用户使用协议》" else "《隐私政策》"
        showDialog()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserAgreement(type), this,
            {result ->
                if (result.isSuccess) {
                    findViewById<TextView>(R.id.tv_title).text = result.data.title
                    findViewById<TextView>(R.id.tv_content).text = result.data.content
                }else {
                    toast(result.msg)
                }
                // Runs after both a successful result and a server-reported failure.
                hideDialog()
            },{
                doRequestError()
            })
    }

}
