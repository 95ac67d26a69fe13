/*
 * Carries the same gift fields as GiftDetailRsp, plus a source type code, as public fields. The
 * constructor sets only the content list.
 */
package com.solvator.fig.entity.rsp;

import com.solvator.fig.entity.GiftContentDetailVOSDTO;

import java.util.List;

public class GiftInfoRsp {

    public int giftGoodsConfigId;
    public String giftReceiveStartTime;
    public String giftReceiveEndTime;
    public List<GiftContentDetailVOSDTO> giftContent;
    public int sourceType;

    public GiftInfoRsp(List<GiftContentDetailVOSDTO> gs){
        this.giftContent = gs;
    }
}
