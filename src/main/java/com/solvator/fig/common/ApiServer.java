/*
 * Retrofit service declaring the app's /mobile endpoints, with each response wrapped in
 * SimpleResponse. All methods except uploadFileNormalSync return an RxJava Observable that
 * performs the request when subscribed.
 */
package com.solvator.fig.common;

import com.solvator.fig.http.api.GetBankInfoApi;
import com.solvator.fig.http.api.CreateOrderApi;
import com.solvator.fig.entity.rsp.UserAgreementRsp;
import com.solvator.fig.entity.rsp.UserDataRsp;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiServer {
    /**
     * 获取用户信息
     */
    @GET("/mobile/user/getUserData")
    Observable<SimpleResponse<UserDataRsp>> getUserData();

    /**
     * 创建会员订单
     */
    @FormUrlEncoded
    @POST("/mobile/vip/createOrder")
    Observable<SimpleResponse<CreateOrderApi.Bean>> createOrder(@Field("vipName") String vipCode);

    /**
     * Methods that take a body send the caller's RequestBody unchanged, so the caller sets its
     * media type and content.
     */
    @POST("/mobile/user/edit/login/pwd")
    Observable<SimpleResponse<Object>> changePwd(@Body RequestBody requestBody);

    @POST("/mobile/user/updatePayPwd")
    Observable<SimpleResponse<Object>> updatePayPwd(@Body RequestBody requestBody);

    @GET("/mobile/user/getBankInfo")
    Observable<SimpleResponse<GetBankInfoApi.Bean>> getBankInfo(@Query("bankCardNo")String bankCardNo);

    /**
     * The file arrives as a ready-built multipart part; the payload of the result is a String.
     */
    @Multipart
    @POST("/mobile/user/uploadFile")
    Observable<SimpleResponse<String>> uploadFileNormal(@Part MultipartBody.Part body);

    /**
     * Performs the same upload as uploadFileNormal but returns a Call, which the caller runs
     * itself with execute() on its own thread or with enqueue().
     */
    @Multipart
    @POST("/mobile/user/uploadFile")
    Call<SimpleResponse<String>> uploadFileNormalSync(@Part MultipartBody.Part body);

    /**
     * type is sent as a query parameter, in the same way getBankInfo sends the card number.
     */
    @GET("/mobile/auth/getUserAgreement")
    Observable<SimpleResponse<UserAgreementRsp>> getUserAgreement(@Query("type")int type);

    @POST("/mobile/auth/code")
    Observable<SimpleResponse<Object>> getVCode(@Body RequestBody requestBody);

    @POST("/mobile/auth/forgetPassword")
    Observable<SimpleResponse<Object>> forgetPassword(@Body RequestBody requestBody);

    @GET("/mobile/auth/getRePayPwdCode")
    Observable<SimpleResponse<Object>> getRePayPwdCode();
}
