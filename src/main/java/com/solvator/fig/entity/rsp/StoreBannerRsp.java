/*
 * A single store banner held as one String.
 */
package com.solvator.fig.entity.rsp;

public class StoreBannerRsp {
    public String banner;
}
