/*
 * Declares the app's HTTP API as a Retrofit service. Retrofit builds the implementation at
 * runtime, and each suspend function sends one request, suspends until the reply arrives, then
 * returns the decoded body. Nearly every call returns the SimpleResponse envelope around its
 * payload type. getBanner and getADBanner instead decode a bare list fetched from a full URL
 * passed through @Url, which defaults to a file under Constants.API_OSS_PATH. Data travels as
 * @Query pairs on the URL, @Field pairs in a form-encoded body, or a RequestBody or multipart part
 * that the caller builds. Paged lists fix pageSize in the path and take pageNum from the caller.
 */
package com.solvator.fig.common

import com.solvator.fig.entity.BannerDataBean
import com.solvator.fig.entity.GiftContentDetailVOSDTO
import com.solvator.fig.entity.OrderDetailRsp
import com.solvator.fig.entity.PCACodeEntity
import com.solvator.fig.entity.PickupPointEntity
import com.solvator.fig.entity.rsp.BankCardListRsp
import com.solvator.fig.entity.rsp.BoutiqueGoodsRsp
import com.solvator.fig.entity.rsp.CategoryChildRsp
import com.solvator.fig.entity.rsp.CategoryFirstRsp
import com.solvator.fig.entity.rsp.CollectPurchaseRsp
import com.solvator.fig.entity.rsp.CommentRsp
import com.solvator.fig.entity.rsp.CommunityRsp
import com.solvator.fig.entity.rsp.CurrencyPlusNameRsp
import com.solvator.fig.entity.rsp.DayGiftInfoRsp
import com.solvator.fig.entity.rsp.EveryDayGiftInfoRsp
import com.solvator.fig.entity.rsp.ExchangeRuleRsp
import com.solvator.fig.entity.rsp.GiftDetailRsp
import com.solvator.fig.entity.rsp.GiftInfoRsp
import com.solvator.fig.entity.rsp.GiftNumRsp
import com.solvator.fig.entity.rsp.GiftWeekItemRsp
import com.solvator.fig.entity.rsp.GoodsCategoryTreeRsp
import com.solvator.fig.entity.rsp.GoodsNormalRsp
import com.solvator.fig.entity.rsp.IntegrateDetailsRsp
import com.solvator.fig.entity.rsp.LoginRsp
import com.solvator.fig.entity.rsp.MobileIndexGiftWareRsp
import com.solvator.fig.entity.rsp.MobileIndexIconConfigRsp
import com.solvator.fig.entity.rsp.MsgDescRsp
import com.solvator.fig.entity.rsp.MsgRsp
import com.solvator.fig.entity.rsp.MyWalletRsp
import com.solvator.fig.entity.rsp.NearbySupermarketRsp
import com.solvator.fig.entity.rsp.OrderListRsp
import com.solvator.fig.entity.rsp.OrderSettlementRsp
import com.solvator.fig.entity.rsp.OrderSubmitRsp
import com.solvator.fig.entity.rsp.PickupTimeRsp
import com.solvator.fig.entity.rsp.RPaymentRsp
import com.solvator.fig.entity.rsp.RecommendEvaluationRsp
import com.solvator.fig.entity.rsp.SearchStoreRsp
import com.solvator.fig.entity.rsp.ShopOptimizationRsp
import com.solvator.fig.entity.rsp.ShoppingCartDetailRsp
import com.solvator.fig.entity.rsp.SimpleGoodsRsp
import com.solvator.fig.entity.rsp.StoreBannerRsp
import com.solvator.fig.entity.rsp.StoreFirstGoodsRsp
import com.solvator.fig.entity.rsp.StoreInfoRsp
import com.solvator.fig.entity.rsp.UnreardNumRsp
import com.solvator.fig.entity.rsp.UserDataRsp
import com.solvator.fig.entity.rsp.UserInfoRsp
import com.solvator.fig.entity.rsp.UserIntegrateRsp

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

@JvmSuppressWildcards
interface CoroutineApi {
  //--------------split line
  @POST("/mobile/pay/balance/settlement")
  suspend fun balanceSettlement(
    @Body data: RequestBody,
  ): SimpleResponse<String>
  //--------------split line
  /**
   * 注销账号用户
   */
  @GET("/mobile/auth/cancellation")
  suspend fun cancellation(@Query("remark") remark: String): SimpleResponse<Any>
  //--------------split line
  /** 根据分类类型获取查询所有的一级分类**/
  @GET("/mobile/index/categoryList")
  suspend fun categoryList(@Query("categoryType") type: Int): SimpleResponse<List<CategoryFirstRsp>>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/shopIndex/collectCoinSell")
  suspend fun collectCoinSell(
    @Field("id") id: String,
    @Field("payPwd") pwd: String
  ): SimpleResponse<Any>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/consignForSale/collectCoinSell")
  suspend fun consignForSale(
    @Field("id") id: String,
    @Field("payPwd") payPwd: String
  ): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/shopIndex/getCollectPurchase")
  /**
   * 获取预约等采购
   */
  suspend fun getCollectPurchase(): SimpleResponse<List<CollectPurchaseRsp>>
  //--------------split line
  /**
   * 获取公告
   **/
  @GET("/mobile/shopIndex/getInform")
  suspend fun getInform(): SimpleResponse<String>
  //--------------split line
  /**
   * 获取首页图标配置
   **/
  @GET("/mobile/shopIndex/getMobileIndexIconConfig")
  suspend fun getMobileIndexIconConfig(): SimpleResponse<List<MobileIndexIconConfigRsp>>

  //--------------split line
  /**获取移动端首页礼品商品列表**/
  @GET("/mobile/shopIndex/getMobileIndexGiftWare?num=16")
  suspend fun getMobileIndexGiftWare(): SimpleResponse<List<MobileIndexGiftWareRsp>>
  //--------------split line
  /*获取首页推荐*/
  @GET("/mobile/shopIndex/getMobileRecommendPaper?num=8")
  suspend fun getMobileRecommendPaper(): SimpleResponse<List<ShopOptimizationRsp>>
  //--------------split line
  /**获取超市距离排序**/
  @GET("/mobile/shopIndex/getRimSale")
  suspend fun getRimSale(
    @Query("originLat") lat: String,
    @Query("originLon") lng: String
  ): SimpleResponse<List<NearbySupermarketRsp>>
  //--------------split line
  /**获取首页自助终端列表 **/
  @GET("/mobile/shopIndex/getSelfServiceKiosks")
  suspend fun getSelfServiceKiosks(
    @Query("originLat") lat: String,
    @Query("originLon") lng: String
  ): SimpleResponse<List<NearbySupermarketRsp>>
  //--------------split line
  /*获取店铺优选商品*/
  @GET("/mobile/shopIndex/getShopOptimization?num=8")
  suspend fun getShopOptimization(): SimpleResponse<List<ShopOptimizationRsp>>
  //--------------split line
  /*获取商品评价**/
  @GET("/mobile/goods/comment/list")
  suspend fun getGoodsComment(
    @Query("goodsId") id: Int,
    @Query("pageNum") pageNum: Int,
    @Query("pageSize") pageSize: Int,
    @Query("type") type: Int
  ): SimpleResponse<List<CommentRsp>>
  //--------------split line
  /**
   * 删除订单
   */
  @GET("/mobile/order/del")
  suspend fun orderDel(@Query("orderNo") orderNo: String): SimpleResponse<Any>
  //--------------split line
  /**退款**/
  @GET("/mobile/order/refund")
  suspend fun orderRefund(
    @Query("cancelReason") cancelReason: String,
    @Query("orderNo") orderNo: String
  ): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/order/orderInfoNum")
  suspend fun orderInfoNum(): SimpleResponse<UnreardNumRsp>
  //--------------split line
  /**移除购物车**/
  @GET("/mobile/shop/cart/remove")
  suspend fun shoppingCartRemove(@Query("specIds") specIds: Int): SimpleResponse<Any>
  //--------------split line
  /**获取超市页面**/
  @GET("/mobile/shopIndex/getStoreByProvince?pageSize=20")
  suspend fun getStoreByProvince(
    @Query("provinceCode") provinceCode: Int,
    @Query("cityCode") cityCode: Int,
    @Query("areaCode") areaCode: Int,
    @Query("pageNum") pageNum: Int
  ): SimpleResponse<List<NearbySupermarketRsp>>
  //--------------split line
  /** 获取超市详情 **/
  @GET("/mobile/store/detail")
  suspend fun getStoreDetail(@Query("storeId") storeId: Int): SimpleResponse<StoreInfoRsp>
  //--------------split line
  /**按店名搜索超市商品**/
  @GET("/mobile/store/getStoreGoodsByStoreName?pageSize=20")
  suspend fun getStoreGoodsByStoreName(
    @Query("storeName") storeName: String,
    @Query("pageNum") pageNum: Int
  ): SimpleResponse<List<SearchStoreRsp>>
  //--------------split line
  /*提交订单*/
  @POST("/mobile/order/submit")
  suspend fun orderSubmit(@Body data: RequestBody): SimpleResponse<OrderSubmitRsp>
  //--------------split line
  /**收货地址修改**/
  @POST("/mobile/order/edit/pickAddress")
  suspend fun editPickupAddress(@Body data: RequestBody): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/store/getCommunityPageByAreaCode")
  suspend fun getCommunityPageByAreaCode(
    @Query("areaCode") areaCode: Int,
    @Query("pageNum") pageNum: Int,
    @Query("pageSize") pageSize: Int
  ): SimpleResponse<List<CommunityRsp>>
  //--------------split line
  @GET("/mobile/store/getSimpleStorePageByCommunityId")
  suspend fun getSimpleStorePageByCommunityId(
    @Query("communityId") communityId: Int,
    @Query("pageNum") pageNum: Int,
    @Query("pageSize") pageSize: Int
  ): SimpleResponse<List<NearbySupermarketRsp>>
  //--------------split line
  @GET("/mobile/auth/getRePayPwdCode")
  suspend fun getRePayPwdCode(): SimpleResponse<String>
  //--------------split line
  @GET("/mobile/auth/loginBandTOPS")
  suspend fun loginBandTOPS(@Query("code") code: String): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/auth/unBandTOPS")
  suspend fun unBandTOPS(
    @Query("loginType") loginType: String,
    @Query("loginDevice") loginDevice: String
  ): SimpleResponse<Any>
  //--------------split line
  /**校验验证码**/
  @POST("/mobile/auth/verifyCode")
  suspend fun verifyCode(@Body data: RequestBody): SimpleResponse<String>
  //--------------split line
  /**
   * 忘记密码
   */
  @POST("/mobile/auth/forgetPassword")
  suspend fun forgetPassword(@Body data: RequestBody): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/gift/getMyGiftGroupNum")
  /**我的礼盒 **/
  suspend fun getMyGiftGroupNum(): SimpleResponse<Int>
  //--------------split line
  /**
   * 获取每日或登录礼包接口
   */
  @GET("/mobile/gift/v2/getEverydayOrRegister")
  suspend fun getEverydayOrRegister(): SimpleResponse<EveryDayGiftInfoRsp>
  //--------------split line
  /**
   * 每日抽奖一周
   */
  @GET("/mobile/gift/everyday/getWeek")
  suspend fun getGiftWeek(): SimpleResponse<List<GiftWeekItemRsp>>
  //--------------split line
  @GET("/mobile/gift/everyday/obtainDayInfo")
  /**
   * 获取每日礼品
   */
  suspend fun obtainDayGiftInfo(): SimpleResponse<List<DayGiftInfoRsp>>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/gift/receive")
  /**领取礼品**/
  suspend fun giftReceive(@Field("id") id: Int): SimpleResponse<Any>
  //--------------split line
  /**
   * 获取购买商品时的赠品列表
   */
  @GET("/mobile/mall/goods/getMallBuyGiftList")
  suspend fun getMallBuyGiftList(
    @Query("goodsId") goodsId: Int,
    @Query("specId") specId: Int
  ): SimpleResponse<List<GiftInfoRsp>>
  //--------------split line
  /** 查询某礼品详情**/
  @GET("/mobile/mall/goods/getMallBuyGiftDetail")
  suspend fun getMallBuyGiftDetail(@Query("giftGoodsConfigId") giftId: Int): SimpleResponse<List<GiftContentDetailVOSDTO>>
  //--------------split line
  /**查询礼品详情**/
  @GET("/mobile/goods/getGiftDetail")
  suspend fun getGiftDetail(@Query("ids") intArray: IntArray): SimpleResponse<List<GiftDetailRsp>>
  //--------------split line
  /**查询商品分类树**/
  @GET("/goodsCategory/getGoodsCategoryTree")
  suspend fun getGoodsCategoryTree(@Query("categoryType") type: Int): SimpleResponse<List<GoodsCategoryTreeRsp>>
  //--------------split line
  /**获取所有代币表**/
  @GET("/mobile/user/getAllCacheCurrency")
  suspend fun getCurrencyPlusNameJson(): SimpleResponse<List<CurrencyPlusNameRsp>>
  //--------------split line
  /**上传图片**/
  @Multipart
  @POST("/mobile/user/uploadFile")
  suspend fun uploadFileNormal(@Part image: MultipartBody.Part): SimpleResponse<String>
  //--------------split line
  /**上传文件**/
  @Multipart
  @POST("/privateUpload/uploadFile")
  suspend fun uploadFile(
    @Part file: MultipartBody.Part,
  ): SimpleResponse<String>
  //--------------split line
  @GET("/mobile/user/getUserData")
  suspend fun getUserData(): SimpleResponse<UserDataRsp>
  //--------------split line
  /**获取超市的Banner**/
  @GET("/mobile/store/banner")
  suspend fun getStoreBanner(@Query("storeId") storeId: Int): SimpleResponse<List<StoreBannerRsp>>
  //--------------split line
  /**获取商超首页的商品排行**/
  @GET("/mobile/store/getStoreByGoodsList?pageSize=5")
  suspend fun getStoreByGoodsList(
    @Query("storeId") storeId: Int,
    @Query("pageNum") pageNum: Int,
    @Query("type") type: Int
  ): SimpleResponse<List<StoreFirstGoodsRsp>>
  //--------------split line
  /**

   * 获取商家店内全部商品
   *  **/
  @GET("/mobile/store/getStoreHotSaleList?pageSize=20")
  suspend fun getStoreHotSaleList(
    @Query("storeId") storeId: Int,
    @Query("pageNum") pageNum: Int,
    @Query("type") type: Int,
  ): SimpleResponse<List<SimpleGoodsRsp>>
  //--------------split line
  /**搜索商家店内商品**/
  @GET("/mobile/store/getStoreIndexSearch?pageSize=20")
  suspend fun getStoreIndexSearch(
    @Query("storeId") storeId: Int,
    @Query("pageNum") pageNum: Int,
    @Query("type") type: Int,
    @Query("goodsTitle") goodsTitle: String,
    @Query("sort") sort: Int,
    @Query("code") code: String? = null
  ): SimpleResponse<List<SimpleGoodsRsp>>
  //--------------split line
  /**
   * 获取首页Banner
   */
  @GET
  suspend fun getBanner(@Url url: String = Constants.API_OSS_PATH + "/appIndex/appIndexMap.json"): List<BannerDataBean>
  //--------------split line
  /**
   * 获取Banner广告
   */
  @GET
  suspend fun getADBanner(@Url url: String = Constants.API_OSS_PATH + "/appBannerAdvertising/appBannerAdvertisingMap.json"): List<BannerDataBean>
  //--------------split line
  /**按三级分类获取商品**/
  @GET("/mobile/goods/getGoodsByThirdType?pageSize=20")
  suspend fun getGoodsByThirdType(
    @Query("goodsTitle") keyword: String?,
    @Query("pageNum") curPage: Int,
    @Query("price") priceSort: Boolean?,
    @Query("publishTime") enableCustomRecommend: Boolean?,
    @Query("saleCount") enableHot: Boolean?,
    @Query("shopId") shopId: Int? = null,
    @Query("typeCode") filterTags: String? = null
  ): SimpleResponse<List<SimpleGoodsRsp>>
  //--------------split line
  /**获取自营商品**/
  @GET("/mobile/goods/getGoodsByOwnOperation?pageSize=20")
  suspend fun getGoodsByOwnOperation(
    @Query("goodsTitle") keyword: String?,
    @Query("pageNum") curPage: Int,
    @Query("price") priceSort: Boolean?,
    @Query("publishTime") enableCustomRecommend: Boolean?,
    @Query("saleCount") enableHot: Boolean?,
    @Query("shopId") shopId: Int? = null,
    @Query("typeCode") filterTags: String? = null
  ): SimpleResponse<List<SimpleGoodsRsp>>
  //--------------split line
  /**分页获取全部商品**/
  @GET("/mobile/goods/getAllGoodsVO?pageSize=20")
  suspend fun getAllGoodsVO(
    @Query("goodsTitle") keyword: String?,
    @Query("pageNum") curPage: Int,
    @Query("price") priceSort: Boolean?,
    @Query("publishTime") enableCustomRecommend: Boolean?,
    @Query("saleCount") enableHot: Boolean?,
    @Query("shopId") shopId: Int? = null,
    @Query("typeCode") filterTags: String? = null
  ): SimpleResponse<List<SimpleGoodsRsp>>
  //--------------split line
  /**获取精品商品**/
  @GET("/mobile/goods/getBoutiqueGoods")
  suspend fun getBoutiqueGoods(
    @Query("goodsId") goodsId: Int,
    @Query("limitNum") limitNum: Int
  ): SimpleResponse<List<BoutiqueGoodsRsp>>
  //--------------split line
  /**商城市集获取二三级分类**/
  @GET("/mobile/index/getCategoryChildById")
  suspend fun getCategoryChildById(@Query("id") id: Int?): SimpleResponse<List<CategoryChildRsp>>
  //--------------split line
  /**获取推荐评价**/
  @GET("/mobile/shopIndex/getRecommendEvaluation?num=8")
  suspend fun getRecommendEvaluation(): SimpleResponse<List<RecommendEvaluationRsp>>
  //--------------split line
  @GET("/mobile/mall/goods/normal/detail")
  suspend fun getGoodsDetail(@Query("goodsId") goodsId: Int): SimpleResponse<GoodsNormalRsp>
  //--------------split line
  /** 获取banner**/
  @GET("/mobile/rotationMap/list")
  suspend fun rotationMap(): SimpleResponse<List<BannerDataBean>>
  //--------------split line
  /**获取优惠券**/
  @GET("/mobile/consignForSale/getUserIntegrate")
  suspend fun getUserIntegrate(): SimpleResponse<List<UserIntegrateRsp>>
  //--------------split line
  /**获取我的礼包数量**/
  @GET("/mobile/user/getGiftNum")
  suspend fun getGiftNum(): SimpleResponse<GiftNumRsp>
  //--------------split line
  /**获取兑换规则**/
  @GET("/mobile/consignForSale/getExchangeRule")
  suspend fun getExchangeRule(@Query("type") type: Int): SimpleResponse<List<ExchangeRuleRsp>>
  //--------------split line
  /**查询我的钱包**/
  @GET("/mobile/myWallet/getMyWallet")
  suspend fun getMyWallet(): SimpleResponse<MyWalletRsp>
  //--------------split line
  /**
   * 新闻消息
   */
  @GET("/mobile/notice/list")
  suspend fun getNewsNoticeList(): SimpleResponse<List<MsgRsp>>
  //--------------split line
  /**上架**/
  @FormUrlEncoded
  @POST("/mobile/consignForSale/start")
  suspend fun consignForSaleStart(
    @Field("obtainType") obtainType: Int,
    @Field("payNum") payNum: String,
    @Field("payPwd") payPwd: String,
    @Field("payType") payType: Int
  ): SimpleResponse<Any>
  //--------------split line
  /**获取全部的省**/
  @GET("/publicData/getAllProvince?pageNum=1&pageSize=100")
  suspend fun getAllProvince(): SimpleResponse<List<PCACodeEntity>>
  //--------------split line
  /**根据省获取城市*/
  @GET("/publicData/getCityByProvince?pageNum=1&pageSize=100")
  suspend fun getCityByProvinceCode(@Query(value = "provinceCode") provinceCode: Int): SimpleResponse<List<PCACodeEntity>>
  //--------------split line
  /**根据城市获取地区*/
  @GET("/publicData/getDistrictByCity?pageNum=1&pageSize=100")
  suspend fun getAreaByCity(@Query(value = "cityCode") code: Int): SimpleResponse<List<PCACodeEntity>>
  //--------------split line
  /**获取自提点**/
  @GET("/mobile/store/pickUpPoint?pageSize=20")
  suspend fun getPickUpPointByStore(
    @Query("shopId") shopId: Int,
    @Query("latitude") latitude: String,
    @Query("longitude") longitude: String,
    @Query("pageNum") pageNum: Int,
  ): SimpleResponse<List<PickupPointEntity>>
  //--------------split line
  /**获取自提点**/
  @GET("/mobile/store/getStoreByProvince?provinceCode=360000&cityCode=360100&pickupStatus=2")
  suspend fun getPickUpPointByPovince(
    @Query("shopId") shopId: Int,
    @Query("areaCode") areaCode: Int,
    @Query("latitude") latitude: String,
    @Query("longitude") longitude: String,
    @Query("pageNum") pageNum: Int,
  ): SimpleResponse<List<PickupPointEntity>>
  //--------------split line
  /**获取网点的取货时间列表**/
  @POST("/mobile/store/getPickUpTime")
  suspend fun getPickUpTime(@Query("storeId") storeId: Int): SimpleResponse<List<PickupTimeRsp>>
  //--------------split line
  /**订单结算**/
  @POST("/mobile/order/settlement")
  suspend fun orderSettlement(@Body data: RequestBody): SimpleResponse<List<OrderSettlementRsp>>
  //--------------split line
  /**获取代币详情**/
  @GET("/mobile/consignForSale/getIntegrateDetails")
  suspend fun getIntegrateDetails(@Query("type") type: Int): SimpleResponse<IntegrateDetailsRsp>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/pay/zfb/settlement")
  suspend fun zfbPay(@Field("payNo") paymentId: String): SimpleResponse<String>
  //--------------split line
  /**加入购物车**/
  @POST("/mobile/shop/cart/join")
  suspend fun join2ChoppingCart(@Body body: RequestBody): SimpleResponse<Any>
  //--------------split line
  /**获取微信支付参数**/
  @FormUrlEncoded
  @POST("/mobile/pay/wx/settlement")
  suspend fun wxPay(@Field("payNo") paymentId: String): SimpleResponse<String>
  //--------------split line
  @GET("/mobile/my/order/list?pageSize=10")
  suspend fun myOrderList(
    @Query("pageNum") pageNum: Int,
    @Query("status") status: Int?
  ): SimpleResponse<List<OrderListRsp>>
  /**
   * Sends the code as a URL query parameter on a GET, whereas verifyCode posts its data inside a
   * caller-built RequestBody. The returned String arrives as the SimpleResponse payload. Like
   * every function in this interface, it must be called from a coroutine. Because it returns the
   * decoded body directly, a non-2xx status surfaces as a thrown HttpException and a network
   * failure as a thrown IOException, not as a returned value. Callers therefore need their own
   * try/catch around it.
   */
  @GET("/mobile/user/getSmsCheckToken")
  suspend fun getSmsCheckToken(@Query("code") code: String): SimpleResponse<String>
  //--------------split line
  @GET("/mobile/user/getBankCardList?pageSize=10")
  suspend fun getBankCardList(@Query("pageNum") pageNum: Int): SimpleResponse<List<BankCardListRsp>>
  //--------------split line
  /**获取公告详情
   * */
  @GET("/mobile/notice/getNoticeDetailById")
  suspend fun getNoticeDetailById(@Query("id") id: Int): SimpleResponse<MsgDescRsp>
  //--------------split line
  /**获取消息列表**/
  @GET("/mobile/notice/getMessageUserList?pageSize=10")
  suspend fun getNoticeList(
    @Query("messageType") messageType: Int,
    @Query("pageNum") pageNum: Int,
    @Query("type") type: Int?
  ): SimpleResponse<List<MsgRsp>>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/user/deleteBankCad")
  suspend fun deleteBankCard(
    @Field("id") id: Int,
    @Field("payPwd") payPwd: String
  ): SimpleResponse<Any>
  //--------------split line
  /**
   * 充值缴费订单列表
   *  **/
  @GET("/mobile/my/order/rechargePaymentList?pageSize=10")
  suspend fun myPayOrderList(
    @Query("pageNum") pageNum: Int,
    @Query("status") status: Int?
  ): SimpleResponse<List<RPaymentRsp>>
  @FormUrlEncoded
  @POST("/mobile/my/order/delRechargePaymentOrder")
  suspend fun delRPaymentOrder(@Field("id") id: Int): SimpleResponse<Any>
  //--------------split line
  @FormUrlEncoded
  @POST("/mobile/my/order/cancelRechargePaymentOrder")
  suspend fun cancelRPaymentOrder(
    @Field("cancelReason") cancelReason: String,
    @Field("id") id: Int
  ): SimpleResponse<Any>
  /**
   * Returns a single RPaymentRsp, the same type as each item of the page that myPayOrderList
   * returns, so one model is decoded for both the paged list and this single lookup. Here the id
   * travels as a query parameter on a GET. delRPaymentOrder and cancelRPaymentOrder send it as a
   * form field in a POST body instead.
   */
  @GET("/mobile/my/order/rechargePaymentOrderDetail")
  suspend fun rechargePaymentOrderDetail(@Query("id") id: Int): SimpleResponse<RPaymentRsp>

  //--------------split line
  @GET("/mobile/my/order/detail")
  suspend fun orderDetail(@Query("orderNo") orderNo: String): SimpleResponse<OrderDetailRsp>
  //--------------split line
  @GET("/mobile/order/cancel")
  suspend fun orderCancel(
    @Query("cancelReason") cancelReason: String,
    @Query("orderNo") orderNo: String,
  ): SimpleResponse<Any>
  //--------------split line
  @GET("/mobile/auth/TOPSLogin")
  suspend fun weChatCodeLogin(@Query("code") code: String): SimpleResponse<LoginRsp>

  /**密码登录*/
  @POST("/mobile/auth/pwd/login")
  suspend fun pwdLogin(@Body data: RequestBody): SimpleResponse<LoginRsp>

  /**验证码登录*/
  @POST("/mobile/auth/code/login")
  suspend fun vCodeLogin(@Body data: RequestBody): SimpleResponse<LoginRsp>

  /**获取验证码*/
  @POST("/mobile/auth/code")
  suspend fun getVCode(@Body data: RequestBody): SimpleResponse<String>

  /**完善信息*/
  @POST("/mobile/auth/perfect/info")
  suspend fun updatePerfectInfo(
    @Body data: RequestBody
  ): SimpleResponse<Any>

  /**
   *  购物车编辑数量
   */
  @GET("/mobile/shop/cart/edit/num")
  suspend fun shoppingCartEditNum(
    @Query("buyNum") buyNum: Int,
    @Query("specId") specId: Int,
  ): SimpleResponse<Any>

  /**
   * 查询购物车
   */
  @POST("/mobile/shop/cart/detail")
  suspend fun getShoppingCartDetail(): SimpleResponse<List<ShoppingCartDetailRsp>>

  /**
   * 查询用户数据
   */
  @GET("/mobile/user/getUserInfo")
  suspend fun getUserInfo(): SimpleResponse<UserInfoRsp>
  //--------------split line
  @POST("/mobile/user/unbindPhone")
  suspend fun unbindPhone(@Body data: RequestBody): SimpleResponse<String>

  /**
   * The RequestBody, including its media type, is built by the caller, and Retrofit passes it
   * through without a converter. The field names the server reads are therefore fixed at the call
   * site, not in this interface. The Any payload means nothing beyond the envelope is typed for
   * the reply.
   */
  @POST("/mobile/user/real/auth")
  suspend fun userAuth(@Body data: RequestBody): SimpleResponse<Any>

  /**
   * Batch counterpart of join2ChoppingCart under the same cart path prefix, with the whole batch
   * carried in one caller-built RequestBody and sent as a single request. join2ChoppingCart's
   * payload is typed Any, whereas this call decodes an Int payload from the envelope. Callers that
   * switch between the two must therefore handle different result types.
   */
  @POST("/mobile/shop/cart/batch/join")
  suspend fun orderDescAdd2ChoppingCart(@Body data: RequestBody): SimpleResponse<Int>


  /**修改个人信息*/
  @POST("/mobile/user/edit/user/info")
  suspend fun updateUserInfo(@Body data: RequestBody): SimpleResponse<Any>

}
