/*
 * Builds OkHttp request bodies: a multipart part named "file" read from a path on disk, and a JSON
 * body from a string.
 */
package com.solvator.fig.common

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestBodyHelper {
    companion object {

        fun getMultipartByFile(filePath: String): MultipartBody.Part? {
            // 要上传的文件
            val file = File(filePath)
            // Returns null for a missing file, so callers must check before adding the part.
            if (!file.exists()) return null
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            return MultipartBody.Part.createFormData("file", file.name, requestFile)
        }

        fun getParamsBody(paramsJson: String): RequestBody {
            return paramsJson.toRequestBody("application/json".toMediaTypeOrNull())
        }
    }
}
