package com.solvator.fig.entity;

import java.io.Serializable;

/**
 * A pickup point. store_id is set by the app to the shop the point is chosen for.
 */
public class PickupPointEntity implements Serializable {
    public int id;
    public int store_id;
    public String storeName;
    public String address;
    public String distanceStr;
    public String storeHeadImg;
    public String pickStoreMobile;
    public String businessStartTime;
    public String businessEndTime;
}
