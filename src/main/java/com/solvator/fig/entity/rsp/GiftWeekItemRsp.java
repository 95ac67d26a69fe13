/*
 * Describes one dated gift entry: the date string, a content summary as plain text, a count, and a
 * list of detailed content items.
 */
package com.solvator.fig.entity.rsp;

import com.solvator.fig.entity.GiftContentDetailVOSDTO;

import java.util.List;

public class GiftWeekItemRsp {

    private String giftDate; // 礼物发放时间
    /**
     * This is plain text, unlike giftContent in GiftInfoRsp and GiftDetailRsp, which is a list;
     * the list form here lives in giftContentDetailVOS.
     */
    private String giftContent;
    private int number; // 数量

    private List<GiftContentDetailVOSDTO> giftContentDetailVOS;

    public String getGiftDate() {
        return giftDate;
    }

    public void setGiftDate(String giftDate) {
        this.giftDate = giftDate;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<GiftContentDetailVOSDTO> getGiftContentDetailVOS() {
        return giftContentDetailVOS;
    }

    public void setGiftContentDetailVOS(List<GiftContentDetailVOSDTO> giftContentDetailVOS) {
        this.giftContentDetailVOS = giftContentDetailVOS;
    }
}
