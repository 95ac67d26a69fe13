/*
 * Static endpoints and colours read across the app. The static initializer fills every URL field
 * from env_type, which is read from SPHelper when the class loads. Every H5 page URL is
 * API_H5_BASE_PATH plus "/#/pages/" plus a route, so changing that base moves all of them.
 */
package com.solvator.fig.common;

import android.graphics.Color;

import com.hjq.http.EasyConfig;
import com.solvator.fig.BuildConfig;

/**
 * Hosts, H5 pages and colours. API_OSS_PATH and API_H5_BASE_PATH end without "/", as their callers
 * append paths that start with one. The URLs follow env_type (1 production, 0 development) and are
 * recomputed by updateByEnv() when EnvDialog switches the environment, which moves EasyHttp's server
 * (set up by initHttp after this class has loaded) too.
 */
public class Constants {

    public static final boolean DEBUG_MODE = BuildConfig.DEBUG;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int SEL_COLOR = Color.parseColor("#43ACFF");
    public static final int SEL_COLOR_RED = Color.parseColor("#FF4343");
    public static final int NORMAL_COLOR = Color.parseColor("#333333");
    public static final int NORMAL_COLOR_HINT = Color.parseColor("#999999");
    public static final int NORMAL_COLOR_GRAY = Color.parseColor("#666666");

    /**
     * Read once at class load; updateByEnv recomputes from whatever value it holds, so callers set
     * it first.
     */
    public static int env_type = SPHelper.getEnvType();

    public static String API_BASE;
    public static String API_OSS_PATH;
    public static String API_H5_BASE_PATH;

    public static String COMMON_INTACT_URL;
    public static String REGISTER_AGREEMENT;
    public static String PRIVACY_POLICY;

    public static String INDEX_URL_MARKET;
    public static String INDEX_URL_VIP_CENTER;
    public static String INDEX_URL_TC;
    public static String INDEX_URL_DAILY_GIFT;
    public static String INDEX_URL_INVITATION_CODE;
    public static String INDEX_URL_MY_WALLET;
    public static String INDEX_URL_ORDER_DESC_COMMENT;
    public static String INDEX_URL_SCORE_AMOUNT_OF_DISTRIBUTION;
    public static String INDEX_URL_SCORE_INCOME_OUT_DETAIL;
    public static String INDEX_URL_SCORE_EXCHANGE_RECORD;
    public static String INDEX_URL_SCORE_RECORD;
    public static String INDEX_URL_SCORE_MARKET;
    public static String INDEX_URL_SCORE_SALE;
    public static String INDEX_URL_SCORE_EXCHANGE_RULE;

    static {
        // Runs before any field is read, so no URL is ever seen as null.
        setUrls();
    }

    /**
     * Recomputes every URL, then points EasyHttp at the new API_BASE.
     */
    public static void updateByEnv() {
        setUrls();
        EasyConfig.getInstance().setServer(API_BASE + "mobile/");
    }

    private static void setUrls() {
        // Any value other than 1 selects development.
        if (env_type == 1) {
            // API_BASE is joined directly with "mobile/", so it needs a trailing slash, as the
            // development value has.
            API_BASE = BuildConfig.HOST_URL;
            API_OSS_PATH = "http://oss.example:9000";
            API_H5_BASE_PATH = "http://h5.example:9000";
        } else {
            API_BASE = "http://dev.api.example:9000/";
            API_OSS_PATH = "http://dev.oss.example:9000";
            API_H5_BASE_PATH = "http://dev.h5.example:9000";
        }
        // For example, INDEX_URL_MARKET becomes API_H5_BASE_PATH + "/#/pages/market/market".
        String pages = API_H5_BASE_PATH + "/#/pages/";
        COMMON_INTACT_URL = API_H5_BASE_PATH + "/#/";
        REGISTER_AGREEMENT = pages + "agreement/userAgreement";
        PRIVACY_POLICY = pages + "agreement/privacyPolicy";
        INDEX_URL_MARKET = pages + "market/market";
        INDEX_URL_VIP_CENTER = pages + "vipCenter/vipCenter";
        INDEX_URL_TC = pages + "tc/tc";
        INDEX_URL_DAILY_GIFT = pages + "dailyGift/dailyGift";
        INDEX_URL_INVITATION_CODE = pages + "invitationCode/invitationCode";
        INDEX_URL_MY_WALLET = pages + "myWallet/myWallet";
        INDEX_URL_ORDER_DESC_COMMENT = pages + "evaluate/publishEvaluate";
        INDEX_URL_SCORE_AMOUNT_OF_DISTRIBUTION = pages + "score/amountOfDistribution";
        INDEX_URL_SCORE_INCOME_OUT_DETAIL = pages + "score/incomeOutDetail";
        INDEX_URL_SCORE_EXCHANGE_RECORD = pages + "score/exchangeRecord";
        INDEX_URL_SCORE_RECORD = pages + "score/consignRecord";
        INDEX_URL_SCORE_MARKET = pages + "score/scoreMarket";
        INDEX_URL_SCORE_SALE = pages + "score/scoreSale";
        INDEX_URL_SCORE_EXCHANGE_RULE = pages + "score/exchangeRule";
    }
}
