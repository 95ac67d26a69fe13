/*
 * Groups daily gifts into three separate lists of GiftInfoRsp: a general list, one named for
 * registration and one named for VIP. Each list is null until its setter runs, so a reader must
 * handle null for each list on its own before iterating.
 */
package com.solvator.fig.entity.rsp;

import java.util.List;

public class EveryDayGiftInfoRsp {
    private List<GiftInfoRsp> everyDayGiftList;
    private List<GiftInfoRsp> registerEveryDayGiftList;
    private List<GiftInfoRsp> vipEveryDayGiftList;

    public List<GiftInfoRsp> getEveryDayGiftList() {
        return everyDayGiftList;
    }

    public void setEveryDayGiftList(List<GiftInfoRsp> everyDayGiftList) {
        this.everyDayGiftList = everyDayGiftList;
    }

    public List<GiftInfoRsp> getRegisterEveryDayGiftList() {
        return registerEveryDayGiftList;
    }

    public void setRegisterEveryDayGiftList(List<GiftInfoRsp> registerEveryDayGiftList) {
        this.registerEveryDayGiftList = registerEveryDayGiftList;
    }

    public List<GiftInfoRsp> getVipEveryDayGiftList() {
        return vipEveryDayGiftList;
    }

    public void setVipEveryDayGiftList(List<GiftInfoRsp> vipEveryDayGiftList) {
        this.vipEveryDayGiftList = vipEveryDayGiftList;
    }
}
