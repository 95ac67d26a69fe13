/*
 * Goods detail as three parts: the cached goods record with its image lists, the gift ids, and the
 * spec list. Prices stay Strings throughout. Each spec implements the selectable-entity interface
 * of CommonSelectAdapter, so a spec list can be bound to that adapter directly.
 */
package com.solvator.fig.entity.rsp;

import com.solvator.fig.base.adapter.CommonSelectAdapter;

import java.util.List;

/**
 * Goods detail: the goods, its gift ids and its specs.
 */
public class GoodsNormalRsp {
    public MallGoodsCacheVO mallGoodsCacheVO;
    public List<GiftVO> giftVOS;
    public List<GoodsSpecificationsDTO> goodsSpecifications;

    /**
     * The goods itself. The counts are ints, the three prices are Strings, and carouselList and
     * detailsImgList hold image URL wrappers.
     */
    public static class MallGoodsCacheVO {
        public int id;
        public int shopId;
        public String shopName;
        public String goodsTitle;
        public int recommend;
        public int boutiques;
        public int saleCount;
        public int evaluateCount;
        public int transactionCount;
        public String nowPrice;
        public String vipPrice;
        public String originalPrice;
        public int deductType;
        public List<ImageDTO> carouselList;
        public List<ImageDTO> detailsImgList;
    }

    /**
     * Wraps a single image URL.
     */
    public static class ImageDTO {
        public String imageUrl;
    }

    /**
     * Only the gift's id is carried.
     */
    public static class GiftVO {
        public int id;
    }

    /**
     * A spec; select marks the default spec and is then the checked state in the spec list.
     * specImages holds comma-separated URLs.
     */
    public static class GoodsSpecificationsDTO implements CommonSelectAdapter.SelectableEntity {
        public int id;
        public int goodsId;
        public String title;
        public boolean select;
        public String spec1;
        public String singlePrice;
        public String vipPrice;
        public String originalPrice;
        public int stock;
        public String goodsImage;
        public String specImages;
        public int exchangeNum;
        public int giftSign;

        /**
         * The adapter shows title as the spec's label.
         */
        @Override
        public String getTitle() {
            return title;
        }

        /**
         * isSelected and setSelected share the select field, so a selection made in the list is
         * written straight into this object, replacing whatever value arrived with the response.
         */
        @Override
        public boolean isSelected() {
            return select;
        }

        @Override
        public void setSelected(boolean select) {
            this.select = select;
        }
    }
}
