/*
 * Lets the user switch between the development and production environments. onCreate checks the
 * option matching Constants.env_type, the two option views share one checked state through
 * changeEnvBtn, and confirm reads that state back. Only a changed choice is written to Constants,
 * saved with SPHelper, applied by Constants.updateByEnv and reported to onEnvChangeListener, while
 * cancel just dismisses.
 */
package com.solvator.fig.xpoup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.solvator.fig.R
import com.solvator.fig.common.Constants
import com.solvator.fig.common.SPHelper

class EnvDialog(context: Context) : CenterPopupView(context)  {

    companion object {

        /**
         * 一次性自动创建并显示的方法
         */
        fun show(context: Context): EnvDialog {
            return XPopup.Builder(context)
                .asCustom(EnvDialog(context)).show() as EnvDialog
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_env
    }

    override fun onCreate() {
        val tvContent = findViewById<TextView>(R.id.tv_common_dialog_content)

        // Any env_type other than 1 starts with the development option checked.
        var checkView = if (Constants.env_type == 1) findViewById<SuperTextView>(R.id.stv_env_prod) else findViewById<SuperTextView>(R.id.stv_env_dev)
        changeEnvBtn(checkView)

        findViewById<SuperTextView>(R.id.stv_env_dev).let {
            it.setOnClickListener {
                changeEnvBtn(it)
            }
        }

        findViewById<SuperTextView>(R.id.stv_env_prod).let {
            it.setOnClickListener {
                changeEnvBtn(it)
            }
        }

        findViewById<SuperTextView>(R.id.stv_common_dialog_cancel).let {
            it.setOnClickListener {
                dismiss()
            }
        }

        findViewById<SuperTextView>(R.id.stv_common_dialog_confirm).let {
            it.setOnClickListener {
                // 0: 开发环境, 1: 生产环境
                val check = if (findViewById<SuperTextView>(R.id.stv_env_dev).isSelected) 0 else 1
                // The choice comes from isSelected, which changeEnvBtn keeps on one option only,
                // so an unselected dev option means production (1); an unchanged choice skips
                // every side effect, the listener included.
                if (Constants.env_type != check){
                    Constants.env_type = check
                    SPHelper.saveEnvType(Constants.env_type)
                    // Runs after env_type is assigned and saved, so it sees the new value.
                    Constants.updateByEnv()
                    onEnvChangeListener?.onEnvChange()
                }
                dismiss()
            }
        }

    }

    /**
     * Gives the option whose id matches checkView the checked drawable and isSelected true, and
     * clears both on the other; an id matching neither clears both.
     */
    private fun changeEnvBtn(checkView: View) {
        findViewById<SuperTextView>(R.id.stv_env_dev).setDrawable(if (checkView.id == R.id.stv_env_dev) R.drawable.ic_checked else R.drawable.ic_uncheck)
        findViewById<SuperTextView>(R.id.stv_env_prod).setDrawable(if (checkView.id == R.id.stv_env_prod) R.drawable.ic_checked else R.drawable.ic_uncheck)

        findViewById<SuperTextView>(R.id.stv_env_dev).isSelected = checkView.id == R.id.stv_env_dev
        findViewById<SuperTextView>(R.id.stv_env_prod).isSelected = checkView.id == R.id.stv_env_prod
    }

    override fun onShow() {
        super.onShow()
        // Set on every show from Constants.env_type, so the label reflects a choice confirmed in
        // an earlier showing.
        findViewById<TextView>(R.id.tv_common_dialog_content)?.text = getEnvStr()
    }

    private fun getEnvStr(): String {
        return if (Constants.env_type == 1) "当前环境：生产环境" else "当前环境：开发环境"
    }

    /**
     * Called only from confirm, after the new environment is stored; null means nobody is
     * notified.
     */
    var onEnvChangeListener: OnEnvChangeListener? = null

    interface OnEnvChangeListener {
        /**
         * 切换环境
         */
        fun onEnvChange()
    }

}
