/*
 * Runs a three-level region picker: provinces, then the cities of the chosen province, then the
 * districts of the chosen city. selected holds the choice for each level, and level is the level
 * listed now. load(n) clears the choices from n down, updates the tabs and fetches the list for n
 * using the choice above it. A pick at level 0 or 1 loads the next level. A pick at level 2
 * dismisses the dialog and passes the three names and codes to the listener.
 */
package com.solvator.fig.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.base.BaseDialog
import com.solvator.fig.R
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.utils.KtRetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Region picker: province, then city, then district, from the region API. The tab of a chosen
 * level goes back to it; the district closes the dialog and hands over the names and codes.
 */
class AddressDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        /**
         * The content view is set in this first init block so the tab views exist when the
         * property below looks them up. Kotlin runs property initialisers and init blocks in
         * declaration order.
         */
        init {
            setContentView(R.layout.dialog_address)
        }

        private val tabViews = arrayOf<TextView>(findViewById(R.id.tv_province), findViewById(R.id.tv_city), findViewById(R.id.tv_area))

        /** The chosen province, city and district; null where none is chosen yet. */
        private val selected = arrayOfNulls<PCACodeEntity>(3)
        /**
         * The level listed now, from 0 to 2.
         */
        private var level = 0
        private var listener: OnListener? = null
        private val listAdapter = object : BaseQuickAdapter<PCACodeEntity, BaseViewHolder>(R.layout.item_bottom_menu) {
            override fun convert(holder: BaseViewHolder, item: PCACodeEntity) {
                holder.setText(R.id.stv_item_menu, item.name)
            }
        }

        init {
            findViewById<RecyclerView>(R.id.rv_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = listAdapter
            }
            listAdapter.setOnItemClickListener { _, _, position -> select(listAdapter.getItem(position)) }
            // Only a tab above the current level responds. It reopens that level and drops its
            // choice and all choices below it.
            tabViews.forEachIndexed { index, view -> view.setOnClickListener { if (index < level) load(index) } }
            findViewById<View>(R.id.iv_dialog_close).setOnClickListener { dismiss() }
            load(0)
        }

        fun setTitle(title: CharSequence?): Builder {
            findViewById<TextView>(R.id.tv_dialog_title).text = title
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        private fun select(entity: PCACodeEntity) {
            // Example: at level 1 the city is stored in selected[1], and load(2) fetches its
            // districts.
            selected[level] = entity
            if (level < 2) {
                load(level + 1)
                return
            }
            // Reached only at level 2. Getting there needed picks at levels 0 and 1, and nothing
            // clears them while level stays 2, so both are set.
            val province = selected[0]!!
            val city = selected[1]!!
            dismiss()
            // The codes are handed over as strings.
            listener?.onSelected(dialog, province.name, city.name, entity.name, "${province.code}", "${city.code}", "${entity.code}")
        }

        /** Shows the choices of a level below the levels chosen above it. */
        private fun load(newLevel: Int) {
            level = newLevel
            // Choices at and below the new level are cleared, so those tabs show the placeholder
            // text until picked again; for example, load(0) clears all three.
            for (i in newLevel until 3) selected[i] = null
            tabViews.forEachIndexed { i, view ->
                view.visibility = if (i <= newLevel) View.VISIBLE else View.GONE
                view.text = selected[i]?.name ?: "请选择"
            }
            // The old list is cleared at once so stale items cannot be tapped while the new list
            // loads.
            listAdapter.setNewInstance(null)
            // Kept so that, when the reply arrives, the code can tell whether the choice above has
            // been replaced.
            val parent = if (newLevel > 0) selected[newLevel - 1] else null
            (activity as LifecycleOwner).lifecycleScope.launch {
                try {
                    val rsp = when (newLevel) {
                        0 -> KtRetrofitHelper.apiServer.getAllProvince()
                        1 -> KtRetrofitHelper.apiServer.getCityByProvinceCode(selected[0]!!.code)
                        else -> KtRetrofitHelper.apiServer.getAreaByCity(selected[1]!!.code)
                    }
                    // A reply for a level the user has already left, or for a choice above it that has since changed, is dropped.
                    if (level != newLevel || (newLevel > 0 && selected[newLevel - 1] !== parent)) return@launch
                    if (rsp.isSuccess) listAdapter.setNewInstance(rsp.data?.toMutableList()) else ToastUtils.showShort(rsp.msg)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    // Cancellation is rethrown. Any other failure shows the network-error string
                    // and leaves the list empty.
                    ToastUtils.showShort(R.string.network_error)
                }
            }
        }
    }

    interface OnListener {
        fun onSelected(dialog: BaseDialog?, province: String, city: String, area: String, provinceCode: String, cityCode: String, areaCode: String)
    }
}
