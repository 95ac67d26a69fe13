/*
 * Callback for reporting a URL's transfer progress, completion state and byte counts.
 */
package com.solvator.fig.base.common.progress

interface OnProgressListener {
    /**
     * 控制进度的方法
     */
    fun onProgress(url: String?, isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long)
}
