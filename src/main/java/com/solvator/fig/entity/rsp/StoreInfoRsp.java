package com.solvator.fig.entity.rsp;

import java.util.List;

/**
 * A store. serviceTag holds the service tags as a JSON array string, serviceTagList as a list.
 */
public class StoreInfoRsp {
    public String storeName;
    public String shopTypeName;
    public String logo;
    public String address;
    public String storeScore;
    public String logisticsScore;
    public String serviceScore;
    public String serviceTag;
    public List<String> serviceTagList;
    public String managerName;
    public String managerTel;
    public String contactTel;
    public int ownOperation;
}
