/*
 * Keeps one process-wide copy of the currency configuration, both as a list and as a SparseArray
 * indexed by each entry's type. getScoreConfig fetches the list from the API only when the
 * in-memory list is null or empty, and saves a non-empty result to MMKV as JSON. getScoreConfigMap
 * reuses that list, or fetches it, and builds the index from it. clearNum resets currencyNum on
 * the entries held in both.
 */
package com.solvator.fig.common

import android.util.Log
import android.util.SparseArray
import com.blankj.utilcode.util.GsonUtils
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.utils.KtRetrofitHelper
import com.tencent.mmkv.MMKV
import kotlin.coroutines.cancellation.CancellationException

class ConfigHolder {
    private val TAG = "ConfigHolder"

    /***
     * 游戏币等配置
     */
    var scoreConfig: List<CurrencyPlusNameRsp>? = null
    var scoreConfigMap: SparseArray<CurrencyPlusNameRsp>? = null

    companion object {
        /**
         * Both accessors return the single instance held by ConfigHolderHolder, which is created
         * on first access.
         */
        fun getInstance(): ConfigHolder {
            return ConfigHolderHolder.instance
        }

        /**
         * The JvmName gives Java callers instanceProp(), so this getter does not clash with
         * getInstance() above.
         */
        @get:JvmName("instanceProp")
        val instance get() = ConfigHolderHolder.instance
    }

    private object ConfigHolderHolder {
        val instance = ConfigHolder()
    }

    fun clearNum() {
        scoreConfig?.apply {
            if (this.isNotEmpty()) {
                for (i in scoreConfig!!) {
                    i.currencyNum = "0"
                }
            }
        }
        scoreConfigMap?.apply {
            if (this.size() != 0) {
                for (i in 0 until this.size()) {
                    val data = this.valueAt(i)
                    data.currencyNum = "0"
                }
            }
        }
    }

    /**
     * 获取配置（会先获取缓存）
     */
    suspend fun getScoreConfig(): List<CurrencyPlusNameRsp>? {
        // An empty list counts as missing, so an empty or failed response is fetched again on the
        // next call.
        if (scoreConfig.isNullOrEmpty()) {
            try {
                val dataRsp = KtRetrofitHelper.apiServer.getCurrencyPlusNameJson()

                scoreConfig = dataRsp.`data`
                if (!scoreConfig.isNullOrEmpty()) {
                    MMKV.defaultMMKV()
                        .encode("KEY_SCORE_CONFIG", GsonUtils.toJson(scoreConfig))
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the general catch below does not swallow
                // coroutine cancellation.
                throw e
            } catch (e: Exception) {
                Log.i(TAG, "getScoreConfig: 配置获取失败~")
            }
        }

        return scoreConfig
    }

    /**
     * 获取按类型索引的配置（会先获取缓存）
     */
    suspend fun getScoreConfigMap(): SparseArray<CurrencyPlusNameRsp>? {
        if (scoreConfigMap == null || scoreConfigMap?.size() == 0) {
            // Only a null list triggers a fetch here, and there is no try, so network errors reach
            // the caller.
            if (scoreConfig == null) {

                val dataRsp = KtRetrofitHelper.apiServer.getCurrencyPlusNameJson()

                scoreConfig = dataRsp.`data`
                if (!scoreConfig.isNullOrEmpty()) {
                    MMKV.defaultMMKV()
                        .encode("KEY_SCORE_CONFIG", GsonUtils.toJson(scoreConfig))
                }
            }

            if (!scoreConfig.isNullOrEmpty()) {
                if (scoreConfigMap == null) {
                    scoreConfigMap = SparseArray()
                }
                for (i in scoreConfig!!) {
                    // A repeated type overwrites the earlier entry. For example, types 1, 2 and 1
                    // give two keys, and key 1 holds the second entry.
                    scoreConfigMap!!.put(i.type, i)
                }
            }
        }

        return scoreConfigMap
    }
}
