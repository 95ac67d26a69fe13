package com.solvator.fig.entity;

/**
 * A district: code is its area code, cityCode the city it belongs to.
 */
public class PCACodeEntity {
    public String name;
    public int code;
    public int cityCode;
}
