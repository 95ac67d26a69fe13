/*
 * Holds one gift's details: a gift goods config id, the start and end of its receive window as
 * strings, and the list of content items it contains. The fields mirror GiftInfoRsp but are
 * private behind getters and setters. There is no constructor that takes the content list.
 */
package com.solvator.fig.entity.rsp;

import com.solvator.fig.entity.GiftContentDetailVOSDTO;

import java.util.List;

public class GiftDetailRsp {

    private int giftGoodsConfigId;
    /**
     * Times are strings, so comparing them needs parsing.
     */
    private String giftReceiveEndTime;
    private String giftReceiveStartTime;
    private List<GiftContentDetailVOSDTO> giftContent;

    public List<GiftContentDetailVOSDTO> getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(List<GiftContentDetailVOSDTO> giftContent) {
        this.giftContent = giftContent;
    }

    public int getGiftGoodsConfigId() {
        return giftGoodsConfigId;
    }

    public void setGiftGoodsConfigId(int giftGoodsConfigId) {
        this.giftGoodsConfigId = giftGoodsConfigId;
    }

    public String getGiftReceiveEndTime() {
        return giftReceiveEndTime;
    }

    public void setGiftReceiveEndTime(String giftReceiveEndTime) {
        this.giftReceiveEndTime = giftReceiveEndTime;
    }

    public String getGiftReceiveStartTime() {
        return giftReceiveStartTime;
    }

    public void setGiftReceiveStartTime(String giftReceiveStartTime) {
        this.giftReceiveStartTime = giftReceiveStartTime;
    }
}
