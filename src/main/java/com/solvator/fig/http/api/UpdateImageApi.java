/*
 * Describes an upload to the user/uploadFile path, carrying one java.io.File set through setFile,
 * and declares no reply type.
 */
package com.solvator.fig.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * desc : 上传图片
 */

public final class UpdateImageApi implements IRequestApi {
    private File file;

    public UpdateImageApi setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String getApi() {
        return "user/uploadFile";
    }

}
