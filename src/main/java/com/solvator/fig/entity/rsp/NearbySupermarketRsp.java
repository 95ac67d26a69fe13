/*
 * A nearby store card: id, name, address, distance text, cover image and tags.
 */
package com.solvator.fig.entity.rsp;

import java.util.List;

public class NearbySupermarketRsp {
    public int id;
    public String storeName;
    public String address;
    public String distanceStr;
    public String cover;
    public List<String> tags;
}
