/*
 * Holds one row of a multi-type goods-detail list, such as a banner, spec, comment, store,
 * recommend or description row. Each instance carries an itemType code that getItemType hands to
 * the adapter through MultiItemEntity, and only the fields for that row kind are filled. Every
 * constructor and both gen factories fix itemType, so the chosen constructor decides which layout
 * the row gets. The fields declared after the factories are left for callers to assign, apart from
 * resId, which genDescItem sets. Nothing checks that the fields match the type, so unused fields
 * keep null, zero or false.
 */
package com.solvator.fig.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solvator.fig.adapter.GoodsDetailsAdapter;
import com.solvator.fig.entity.BannerDataBean;
import com.solvator.fig.entity.GiftContentDetailVOSDTO;
import com.solvator.fig.entity.GoodsCommentEntity;
import com.solvator.fig.entity.GoodsRecommendEntity;
import com.solvator.fig.entity.PickupPointEntity;
import com.solvator.fig.entity.rsp.GoodsNormalRsp;

import java.util.List;

public class GoodsDetailsItem implements MultiItemEntity {
    /**
     * Row type codes, distinct so that each maps to one layout. No constructor here sets
     * TYPE_STORE_SELF or TYPE_DESC_TIPS, so those rows can only come from GoodsDetailsItem(int).
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SPEC = 1;
    public static final int TYPE_COMMENT_TITLE = 2;
    public static final int TYPE_COMMENT_ITEM = 3;
    public static final int TYPE_STORE = 4;
    public static final int TYPE_STORE_SELF = 5;
    public static final int TYPE_GOODS_RECOMMEND = 6;
    public static final int TYPE_DESC_TIPS = 7;
    public static final int TYPE_DESC = 8;

    public int itemType;// 0:banner,1:spec,2:commentTips,3:comment,4:store,5:storeSelf,6:goodsRecommend,7:descTips,8:desc

    /*** 商品基础信息 ***/
    // banner
    public List<BannerDataBean> bannerList;
    // 商品标题
    public String titleFlagStr;
    public String title;
    //是否附赠实体礼品
    public boolean hasGift;
    // 现价
    public String curPrice;
    // 原价
    public String originPrice;
    // 销量
    public int salesVolume;
    // 评论数量
    public int commentCount;
    // 保障交易次数
    public int transactionFinishCount;

    /*** 商品描述图片 ***/
    public String descImgUrl;

    /*** 规格参数 ***/
    public String specStr;
    public String pickupStoreName;
    public String pickupStoreAddress;

    /*** 商品评价 ***/
    public GoodsCommentEntity commentEntity;


    /*** 商品店铺 ***/
    public String storeLogo;
    public String storeName;
    public String storeScore;
    public String storeCommentScore;
    public String storeLogisticsScore;
    public String storeServiceScore;
    public String storeMainBusiness;
    public String storeManager;
    public String storeManagerPhone;
    public String storeAddress;

    /*** 为你推荐 ***/
    public List<GoodsRecommendEntity> recommendList;

    /**
     * Creates a bare row of any type. Use it for types with no dedicated constructor, such as
     * TYPE_STORE_SELF, and then fill the needed fields by hand.
     */
    public GoodsDetailsItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Builds the comment header row. For example, genCommentTipsItem(12) gives a
     * TYPE_COMMENT_TITLE row with commentCount 12 and every other field at its default.
     */
    public static GoodsDetailsItem genCommentTipsItem(int commentCount) {
        GoodsDetailsItem item = new GoodsDetailsItem(TYPE_COMMENT_TITLE);
        item.commentCount = commentCount;
        return item;
    }

    /**
     * Builds a description row backed by a resource id instead of a URL. It shares TYPE_DESC with
     * the String constructor, so a TYPE_DESC row may have resId set and descImgUrl null, or the
     * reverse.
     */
    public static GoodsDetailsItem genDescItem(int resId) {
        GoodsDetailsItem item = new GoodsDetailsItem(TYPE_DESC);
        item.resId = resId;
        return item;
    }



    public List<GoodsDetailsAdapter.GoodsFlags> flagList;
    public int storeId;
    public int resId;
    public int specId;
    /**
     * Builds the top banner and title row, TYPE_FIRST. Prices are stored as the strings passed in,
     * without parsing.
     */
    public GoodsDetailsItem(List<BannerDataBean> bannerList, String titleFlagStr, String title, boolean hasGift, int salesVolume, int commentCount, int transactionFinishCount, String curPrice, String originPrice) {
        this.bannerList = bannerList;
        this.titleFlagStr = titleFlagStr;
        this.title = title;
        this.hasGift = hasGift;
        this.salesVolume = salesVolume;
        this.commentCount = commentCount;
        this.transactionFinishCount = transactionFinishCount;
        this.curPrice = curPrice;
        this.originPrice = originPrice;
        this.itemType = TYPE_FIRST;
    }

    /**
     * Builds the store card row, TYPE_STORE. All scores stay as the strings given.
     */
    public GoodsDetailsItem(String storeLogo, String storeName, String storeScore, String storeCommentScore, String storeLogisticsScore, String storeServiceScore, String storeMainBusiness, String storeManager, String storeManagerPhone, String storeAddress) {
        this.storeLogo = storeLogo;
        this.storeName = storeName;
        this.storeScore = storeScore;
        this.storeCommentScore = storeCommentScore;
        this.storeLogisticsScore = storeLogisticsScore;
        this.storeServiceScore = storeServiceScore;
        this.storeMainBusiness = storeMainBusiness;
        this.storeManager = storeManager;
        this.storeManagerPhone = storeManagerPhone;
        this.storeAddress = storeAddress;
        this.itemType = TYPE_STORE;
    }
    public boolean isSelf;
    public PickupPointEntity pickupPointEntity;
    public String vipPrice;
    public boolean recommend;
    public boolean boutiques;

    /**
     * Builds the spec row, TYPE_SPEC, from the chosen spec text plus the pickup store name and
     * address.
     */
    public GoodsDetailsItem(String specStr, String pickupStoreName, String pickupStoreAddress) {
        this.specStr = specStr;
        this.pickupStoreName = pickupStoreName;
        this.pickupStoreAddress = pickupStoreAddress;
        this.itemType = TYPE_SPEC;
    }

    public GoodsDetailsItem(GoodsCommentEntity commentEntity) {
        this.commentEntity = commentEntity;
        this.itemType = TYPE_COMMENT_ITEM;
    }

    /**
     * Builds one row that holds the whole recommend list, not one row per recommended item.
     */
    public GoodsDetailsItem(List<GoodsRecommendEntity> recommendList) {
        this.recommendList = recommendList;
        this.itemType = TYPE_GOODS_RECOMMEND;
    }
    public GoodsNormalRsp.GoodsSpecificationsDTO selectSpec;
    public List<GiftContentDetailVOSDTO> giftVOS;
    public String giftActEndTime;
    public String giftActStartTime;

    /**
     * A call with a single String always lands here, on the description-image row, and never on
     * the three-String spec constructor.
     */
    public GoodsDetailsItem(String descImgUrl) {
        this.descImgUrl = descImgUrl;
        this.itemType = TYPE_DESC;
    }

    /**
     * The multi-type adapter reads this to choose the layout for the row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
