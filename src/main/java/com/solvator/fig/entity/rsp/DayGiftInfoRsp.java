package com.solvator.fig.entity.rsp;

import com.solvator.fig.entity.GiftContentDetailVOSDTO;

import java.util.List;

/**
 * Today's gift; status 0 can be claimed, 1 is claimed.
 */
public class DayGiftInfoRsp {
    public int id;
    public int status;
    public List<GiftContentDetailVOSDTO> giftContentDetailVOS;
}
