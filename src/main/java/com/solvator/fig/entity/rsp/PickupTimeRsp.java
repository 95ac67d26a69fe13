package com.solvator.fig.entity.rsp;

import com.solvator.fig.entity.SimpleFlagEntity;

import java.util.List;

/**
 * A pickup day (yyyy-MM-dd) and its time ranges, each range in a flag's title.
 */
public class PickupTimeRsp {
    public String pikeUpDate;
    public List<SimpleFlagEntity> pickUpTimeFlags;
}
