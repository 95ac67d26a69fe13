/*
 * Base fragment for pages that run coroutine requests. Subclasses supply doRequestError, and may
 * override the page selection hooks. launchRequest suspends inside the caller's coroutine and
 * returns null on failure, with no loader handling. doRequest instead launches in lifecycleScope
 * and hands the outcome to callbacks.
 */
package com.solvator.fig.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.solvator.fig.common.SimpleResponse
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * 处理请求错误
     */
    abstract fun doRequestError(msg: String?)

    /**
     * Empty hooks that subclasses override as needed.
     */
    open fun onPageSelected() {

    }

    open fun onPageUnselected() {

    }

    /**
     * 可能返回null
     */
    suspend inline fun <T> launchRequest(block: suspend () -> SimpleResponse<T>): SimpleResponse<T>? {
        // Returns null when block throws. Cancellation is rethrown. Host and connection failures
        // are passed to doRequestError with specific messages, and any other failure is passed
        // with an empty string.
        var res: SimpleResponse<T>? = null
        try {
            res = block()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is UnknownHostException) {
                doRequestError("服务器地址解析失败")
            } else if (e is ConnectException) {
                doRequestError("服务器连接失败")
            } else {
                doRequestError("")
            }
        }
        return res
    }

    /**
     * The coroutine is tied to lifecycleScope, so it is cancelled with the fragment's lifecycle.
     * onSuccess gets the response whether or not it reports success. An exception thrown inside
     * onSuccess also reaches onError, because it runs inside the same try.
     */
    fun <T> doRequest(
        block: suspend () -> SimpleResponse<T>,
        onSuccess: (SimpleResponse<T>) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // 发起网络请求
        lifecycleScope.launch {
            try {
                val response = block()
                // 处理请求成功的结果
                onSuccess(response)
            } catch (e: Exception) {
                // Cancellation is rethrown, so onError never sees it.
                if (e is CancellationException) throw e
                // 处理请求失败的结果
                onError(e)
            }
        }
    }

}
