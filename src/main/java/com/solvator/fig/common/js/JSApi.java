/*
 * Exposes native app functions to web pages through a JavaScript bridge: login token and stored
 * values, bar and title styling, navigation to native screens, dialing, media picking with upload,
 * payment, scanning and identity checks. Each call parses its JSON argument with Gson, usually
 * into JsSimpleParamsBean, acts on whatever activity is currently on top, and replies with a
 * SimpleResponse serialized to JSON. Synchronous calls return that JSON at once, often before the
 * UI work they post with runOnUiThread has run. Calls that take a CompletionHandler deliver their
 * real result later, from picker, payment or activity-result callbacks. Status-bar and
 * pull-refresh changes are also broadcast on EventBus, tagged with the flag given to the
 * constructor.
 */
package com.solvator.fig.common.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.solvator.fig.base.BaseActivity;
import com.solvator.fig.base.bean.MessageEvent;
import com.solvator.fig.base.view.ConfirmDialogView;
import com.solvator.fig.common.CommonUtils;
import com.solvator.fig.common.PayHelper;
import com.solvator.fig.common.RequestBodyHelper;
import com.solvator.fig.common.RxJavaHelper;
import com.solvator.fig.common.SimpleResponse;
import com.solvator.fig.common.pictureselector.ImageFileCropEngine;
import com.solvator.fig.entity.JsPayArgs;
import com.solvator.fig.entity.PreViewArgsBean;
import com.solvator.fig.entity.msg.UpdatePullRefresh;
import com.solvator.fig.ui.MainActivity;
import com.solvator.fig.ui.activity.AddBankCardActivity;
import com.solvator.fig.ui.activity.CommonScanAct;
import com.solvator.fig.ui.activity.GoodsClassifyAct;
import com.solvator.fig.ui.activity.GoodsDetailsAct;
import com.solvator.fig.ui.activity.LoginActivity;
import com.solvator.fig.ui.activity.MyBankCardListAct;
import com.solvator.fig.ui.activity.MyOrderAct;
import com.solvator.fig.ui.activity.MyScoreAct;
import com.solvator.fig.ui.activity.NearbySupermarketAct;
import com.solvator.fig.ui.activity.OrderDescAct;
import com.solvator.fig.ui.activity.RealNameActivity;
import com.solvator.fig.ui.activity.SimpleBrowserAct;
import com.solvator.fig.utils.MMKVHelper;
import com.solvator.fig.utils.RetrofitUtils;
import com.solvator.fig.xpoup.InviteCodeDialog;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import wendu.dsbridge.CompletionHandler;

/**
 * Holds no page reference of its own; every method looks up ActivityUtils.getTopActivity() at call
 * time, so the target is whichever activity is in front when the bridge call arrives.
 */
public class JSApi {
    /**
     * Identifier supplied by the creator of this bridge; it is copied into the StatusBarChangeBean
     * and UpdatePullRefresh events so receivers can see which bridge posted them.
     */
    private String flag;
    private static final String TAG = "JSApi";
    /**
     * The flag is stored as given; a null flag is passed on unchanged into the events.
     */
    public JSApi(String flag) {
        this.flag = flag;
    }

    /**
     * Returns the raw stored string for KEY_LOGIN_TOKEN, not a SimpleResponse wrapper; an absent
     * key yields whatever MMKV returns for a missing string.
     */
    @JavascriptInterface
    public String getLoginToken(Object msg) {
        Log.i(TAG, "getLoginToken invoke");
        return MMKV.defaultMMKV().decodeString("KEY_LOGIN_TOKEN");
    }

    /**
     * 设置标题栏
     */
    @JavascriptInterface
    public String showTitleBar(Object msg) {
        try {
            // Any parse failure, or a null msg making toString throw, lands in the catch below and
            // becomes a code -1 response.
            JsSimpleParamsBean titleBarArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            // On any other top activity the call does nothing yet still reports success.
            if (activity instanceof SimpleBrowserAct) {
                ((SimpleBrowserAct) activity).showTitleBar(titleBarArgs.showTitleBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Error replies in the synchronous methods carry data false, while the success reply
            // from getDefSuccessRsp() carries data true.
            return getSimpleRspJson(-1, "入参结构不正确！示例：{\"showTitleBar\":\"必填：true/false\"}", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 当前页面是否为浏览器页面
     */
    @JavascriptInterface
    public boolean isBrowserPage(Object msg) {
        // Checks only the activity currently on top, so a browser page hidden under another
        // activity counts as false.
        return ActivityUtils.getTopActivity() instanceof SimpleBrowserAct;
    }

    /**
     * 设置底部导航栏
     */
    @JavascriptInterface
    public String showTabBar(Object msg) {
        try {
            JsSimpleParamsBean tabBarArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            // The flag is applied only when the main screen is in front; elsewhere the request is
            // silently accepted.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showTabBar(tabBarArgs.showTabBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！示例：{\"showTabBar\":\"必填：true/false\"}", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 设置状态栏
     * js入参结构示例
     * {
     *      color：\"#FFFFFF\" ,状态栏颜色
     *      visibility：true/false  是否显示状态栏
     *      lightMode：true/false 状态栏亮色模式
     *      useImmerse：true/false 是否使用沉浸式模式
     * }
     */
    @JavascriptInterface
    public String setStatusBarStyle(Object msg) {
        // The raw argument is logged before parsing so malformed input is still visible in the
        // log.
        Log.i(TAG, "setStatusBarStyle: " + msg);
        try {
            JsStatusBarStyleBean statusBarStyleArgs = GsonUtils.fromJson(msg.toString(), JsStatusBarStyleBean.class);
            // The activity is captured once and reused inside the UI lambda, so the bars change on
            // the page that was on top when the call arrived.
            final Activity activity = ActivityUtils.getTopActivity();
            int color;
            try {
                // The color string must be in a form Color.parseColor accepts, for example
                // "#FFFFFF" or "#80FFFFFF".
                color = Color.parseColor(statusBarStyleArgs.color);
            } catch (Exception e) {
                e.printStackTrace();
                // If the color cannot be parsed, including when it is absent, 0 is used instead of
                // failing the whole call.
                color = 0;
            }
            final int finalColor = color;
            // Bar changes are posted to the UI thread, so the success reply below is returned
            // before they are applied.
            activity.runOnUiThread(() -> {
                // With visibility false, color and light mode are ignored and only the bar is
                // hidden.
                if (statusBarStyleArgs.visibility) {
                    BarUtils.setStatusBarColor(activity, finalColor);
                    BarUtils.setStatusBarVisibility(activity, true);
                    BarUtils.setStatusBarLightMode(activity, statusBarStyleArgs.lightMode);
                } else {
                    BarUtils.setStatusBarVisibility(activity, false);
                }
                // Event code 1 is posted after the bar changes, in both branches, carrying
                // useImmerse plus this bridge's flag.
                EventBus.getDefault().post(new MessageEvent(1,
                        new StatusBarChangeBean(statusBarStyleArgs.useImmerse, flag)));
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The error text embeds a default JsStatusBarStyleBean serialized to JSON, showing
            // callers the expected field names.
            return getSimpleRspJson(-1, "入参结构不正确！示例：" + GsonUtils.toJson(new JsStatusBarStyleBean()), false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 状态栏是否亮色模式
     */
    @JavascriptInterface
    public boolean isStatusBarLightMode(Object msg) {
        // Reads the mode from the top activity's window, so the answer reflects that page rather
        // than the page that asked.
        return BarUtils.isStatusBarLightMode(ActivityUtils.getTopActivity());
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    public int getStatusBarHeight(Object msg) {
        // Returns a plain integer, not a SimpleResponse wrapper.
        return BarUtils.getStatusBarHeight();
    }

    /**
     * js入参结构示例
     * {
     * title：标题,可选
     * url：打开的网址,必填
     * showTitleBar:boolean,
     * }
     */
    @JavascriptInterface
    public String openBrowser(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            // An empty or missing url is rejected before anything is launched; title and
            // showTitleBar are optional.
            if (TextUtils.isEmpty(simpleJSArgs.url)) {
                return getSimpleRspJson(-1, "url 不能为空！！示例：{\"title\":\"可选\",\"url\":\"必填\"}", false);
            }
            Activity activity = ActivityUtils.getTopActivity();
            // The browser is started on the UI thread from the current top activity; the returned
            // success only means the request was accepted.
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, SimpleBrowserAct.class);
                // These extra keys are what this method passes to SimpleBrowserAct for title, url
                // and title-bar visibility.
                intent.putExtra("ARGS_STR_ACTIVITY_TITLE", simpleJSArgs.title);
                intent.putExtra("ARGS_STR_URL", simpleJSArgs.url);
                intent.putExtra("SHOW_TITLE_BAR", simpleJSArgs.showTitleBar);
                activity.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！示例：{\"title\":\"可选\",\"url\":\"必填\"}", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 跳转登陆页面
     */
    @JavascriptInterface
    public void toLogin(Object msg) {
        // Returns quietly when no activity is on top, since there is nothing to post the UI work
        // to.
        if (ActivityUtils.getTopActivity() == null) return;
        ActivityUtils.getTopActivity().runOnUiThread(() -> {
            // Stored login data is cleared first, then the login screen is started and every other
            // activity is finished, leaving only the login page.
            MMKVHelper.clearLoginInfo();
            ActivityUtils.startActivity(LoginActivity.class);
            ActivityUtils.finishOtherActivities(LoginActivity.class);
        });
    }

    /**
     * 吐司提示
     */
    @JavascriptInterface
    public void andToast(Object msg) {
        if (ActivityUtils.getTopActivity() == null) return;
        // The toast text is the argument's raw toString, not a parsed field.
        ActivityUtils.getTopActivity().runOnUiThread(() -> {
            ToastUtils.showShort(msg.toString());
        });
    }

    /**
     * Closes the current page when it is a browser page; with finishAutoRefresh set, RESULT_OK is
     * set first so the page that opened it for a result is told to refresh.
     */
    @JavascriptInterface
    public String finishPage(Object msg) {
        try {
            Activity activity = ActivityUtils.getTopActivity();
            JsSimpleParamsBean jsArgs = null;
            // A null argument is allowed here: the page still closes, just without setting a
            // result.
            if (msg != null) {
                jsArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            }
            if (activity instanceof SimpleBrowserAct) {
                if (jsArgs != null && jsArgs.finishAutoRefresh) {
                    // setResult must come before finish, or the result would not reach the opener.
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * Switches the main screen to the tab given by index; when the main screen is not on top,
     * nothing changes but success is still returned.
     */
    @JavascriptInterface
    public String changeHomePage(Object msg) {
        try {
            JsSimpleParamsBean jsSimpleParamsBean = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).checkPage(jsSimpleParamsBean.index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }

        return getDefSuccessRsp();
    }

    /**
     * Dials phoneNumber after asking for phone permission; an empty number skips everything and
     * still reports success.
     */
    @JavascriptInterface
    public String callNumber(Object msg) {
        try {
            JsSimpleParamsBean simpleParamsBean = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);

            // Captured before the permission request so the denial dialog can be shown on the page
            // that asked.
            final Activity activity = ActivityUtils.getTopActivity();
            if (!TextUtils.isEmpty(simpleParamsBean.phoneNumber)) {
                PermissionUtils.permission(PermissionConstants.PHONE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // Placed only after permission is granted by the user.
                                PhoneUtils.call(simpleParamsBean.phoneNumber);
                            }

                            @Override
                            public void onDenied() {
                                // When permission is refused the number is copied to the clipboard
                                // and a dialog tells the user so, instead of dialing.
                                ClipboardUtils.copyText(simpleParamsBean.phoneNumber);
                                ConfirmDialogView.Companion.show(activity, "温馨提醒", "未授权，无法跳转至拔号页面，号码已复制到剪贴板！", false);
                            }
                        }).request();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * Forwards the requested pull-to-refresh state as event code 3, tagged with this bridge's
     * flag; no UI is touched here directly.
     */
    @JavascriptInterface
    public String setPullRefresh(Object msg) {
        try {
            JsSimpleParamsBean simpleParamsBean = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            EventBus.getDefault().post(
                    new MessageEvent(3,
                            new UpdatePullRefresh(flag, simpleParamsBean.openPullRefresh)));
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 打开相册选取图片或视频并上传
     */
    @JavascriptInterface
    public void openAlbum(Object msg, CompletionHandler<Object> handler) {
        try {
            OpenAlbumArgsBean albumSetting = GsonUtils.fromJson(msg.toString(), OpenAlbumArgsBean.class);
            final Activity activity = ActivityUtils.getTopActivity();
            PictureSelectionModel selectionModel = null;
            // Avatar mode ignores count, video and crop settings: it always picks a single image
            // and crops it square (1:1).
            if (albumSetting.isAvatar) {
                selectionModel = CommonUtils.Simple2SelectPhoto(activity, SelectMimeType.ofImage());
                selectionModel.setSelectionMode(SelectModeConfig.SINGLE);
                selectionModel.setCropEngine(CommonUtils.getCropFileEngine().setAspect(1, 1));
            } else {
                selectionModel = CommonUtils.Simple2PictureSelector(activity,
                        albumSetting.isVideo ? SelectMimeType.ofVideo() : SelectMimeType.ofImage(), null);
                // A count of exactly 1 gives single selection; any other value gives multiple
                // selection.
                selectionModel.setSelectionMode(albumSetting.count == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE);
                if (albumSetting.count > 1) {
                    // The limit is capped at 9, so count 12 allows 9 picks; a count of 0 or below
                    // leaves the picker's own limit in place.
                    selectionModel.setMaxSelectNum(Math.min(albumSetting.count, 9));
                }
                // Cropping and compression are set up only for images; video picks skip both.
                if (!albumSetting.isVideo) {
                    if (albumSetting.needCrop) {
                        ImageFileCropEngine cropEngine = CommonUtils.getCropFileEngine();
                        // With the crop menu shown, the aspect is left free (-1, -1); otherwise
                        // the menu is hidden and a fixed aspect is used only when both ratio parts
                        // are positive, for example 16 and 9.
                        if (albumSetting.showCropMenu) {
                            cropEngine.setHideBottomControls(false);
                            cropEngine.setAspect(-1, -1);
                        } else {
                            cropEngine.setHideBottomControls(true);
                            if (albumSetting.aspectRatioX > 0 && albumSetting.aspectRatioY > 0) {
                                cropEngine.setAspect(albumSetting.aspectRatioX, albumSetting.aspectRatioY);
                            }
                        }
                        selectionModel.setCropEngine(cropEngine);
                    }
                    if (albumSetting.needCompress) {
                        if (albumSetting.minCompressSize < 0) {
                            // A negative threshold falls back to 5 * 1024 = 5120 before building
                            // the compress engine; zero or positive values are passed as given.
                            albumSetting.minCompressSize = 5 * 1024;
                        }
                        selectionModel.setCompressEngine(CommonUtils.getCompressFileEngine(albumSetting.minCompressSize));
                    }
                }
            }
            selectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    // An empty or null result is answered with code -10011 and nothing is
                    // uploaded.
                    if (result != null && result.size() > 0) {
                        ((BaseActivity) activity).showLoadingDialog();
                        // Uploads run inside the observable so the blocking execute() calls happen
                        // when the observable runs, not in the picker callback.
                        Observable<Object> uploadFileObservable = Observable.create(emitter -> {
                            List<String> urlList = new ArrayList<>();
                            for (LocalMedia media : result) {
                                String path;
                                // The most processed file is sent: compressed, then cropped, then
                                // sandbox copy, then real path, then the original path.
                                if (media.isCompressed()) {
                                    path = media.getCompressPath();
                                } else if (media.isCut()) {
                                    path = media.getCutPath();
                                } else if (media.isToSandboxPath()) {
                                    path = media.getSandboxPath();
                                } else if (!TextUtils.isEmpty(media.getRealPath())) {
                                    path = media.getRealPath();
                                } else {
                                    path = media.getPath();
                                }
                                MultipartBody.Part file = RequestBodyHelper.Companion.getMultipartByFile(path);
                                Response<SimpleResponse<String>> response = RetrofitUtils
                                        .getDefServer()
                                        .uploadFileNormalSync(file)
                                        .execute();
                                // A URL is accepted only for a successful HTTP response whose body
                                // and data are both non-null.
                                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                                    urlList.add(response.body().getData());
                                } else {
                                    //上传错误
                                    emitter.onNext(getSimpleRspJson(-10012, "文件上传失败！", null));
                                    emitter.onComplete();
                                    return;
                                }
                            }
                            // Reached only after every file uploaded, for example three picks
                            // giving a list of three URLs.
                            emitter.onNext(getSimpleRspJson(200, "选取完成", urlList));
                            emitter.onComplete();
                        });
                        BaseActivity baseActivity = (BaseActivity) activity;
                        // The subscription is tied to the activity, and the loading dialog is
                        // dismissed only after the handler has been answered.
                        RxJavaHelper.autoDispose(uploadFileObservable, baseActivity,
                                handlerObject -> {
                                    handler.complete(handlerObject);
                                    baseActivity.dismissLoadingDialog();
                                });
                    } else {
                        handler.complete(getSimpleRspJson(-10011, "选取失败！", null));
                    }
                }

                @Override
                public void onCancel() {
                    // Closing the picker without a choice answers with code -10010.
                    handler.complete(getSimpleRspJson(-10010, "取消选择！", null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Argument parse errors, or setup errors before the picker opens, answer with code
            // -10001.
            handler.complete(getSimpleRspJson(-10001, "入参 解析失败！", null));
        }
    }

    /**
     * Starts a payment with the given order data and reports its outcome later through the
     * handler.
     */
    @JavascriptInterface
    public void doPay(Object msg, CompletionHandler<Object> handler) {
        Log.i(TAG, "doPay: " + msg);
        try {
            JsPayArgs jsPayArgs = GsonUtils.fromJson(msg.toString(), JsPayArgs.class);
            PayHelper.PayCallBack callBack = new PayHelper.PayCallBack() {
                // The inner msg parameter shadows the method argument and holds the payment result
                // text returned as data.
                @Override
                public void onPayResult(int resultCode, String msg) {
                    Log.i(TAG, "Pay:-->onPayResult: " + resultCode + "," + msg);
                    // Payment codes are mapped for the web page: 0 becomes 200, -98 becomes 201,
                    // -104 stays -104, and any other value, such as -2, becomes -1.
                    if (resultCode == 0) {
                        resultCode = 200;
                    } else if (resultCode == -98) {
                        resultCode = 201;
                    } else if (resultCode == -104) {
                        resultCode = -104;
                    } else {
                        resultCode = -1;
                    }
                    // The reply always uses status "操作成功" with the result text as data; only the
                    // code tells success from failure.
                    handler.complete(getDefSuccessRsp(resultCode, msg));
                }
            };
            // Type 1 and type 2 go to PayHelper's two payment methods; any other type is answered
            // at once with -10001.
            if (jsPayArgs.getType() == 1) {
                PayHelper.getInstance().doAliPay(jsPayArgs.getData(), callBack);
            } else if (jsPayArgs.getType() == 2) {
                PayHelper.getInstance().doWxPay(jsPayArgs.getData(), callBack);
            } else {
                handler.complete(getSimpleRspJson(-10001, "不支持的支付类型！", null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(getSimpleRspJson(-10001, "入参 解析失败！", null));
        }
    }

    @JavascriptInterface
    public String getScoreConfig(Object msg) {
        // Returns the stored string for KEY_SCORE_CONFIG as is, unwrapped.
        return MMKV.defaultMMKV().decodeString("KEY_SCORE_CONFIG");
    }

    /**
     * 获取保存的POI名称
     */
    @JavascriptInterface
    public String getSavedPoiName(Object msg) {
        // Falls back to "-" when no name has been saved.
        return MMKV.defaultMMKV().decodeString("KEY_SAVED_POI_NAME", "-");
    }

    /**
     * Shows a full-screen preview of the given image URLs starting at index; a null bean or an
     * empty list is rejected with -1 before anything opens.
     */
    @JavascriptInterface
    public String openPreView(Object msg) {
        try {
            PreViewArgsBean preArgs = GsonUtils.fromJson(msg.toString(), PreViewArgsBean.class);
            if (preArgs == null || preArgs.urls == null || preArgs.urls.isEmpty()) {
                return getSimpleRspJson(-1, "url 不能为空！！", false);
            }
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> CommonUtils.openPreView(activity, preArgs.urls, preArgs.index));
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 打开商品详情
     */
    @JavascriptInterface
    public String toGoodsDescPage(Object msg) {
        try {
            // No field is checked here; goodsId, goodsType and source are handed to
            // GoodsDetailsAct as parsed, including absent values.
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> GoodsDetailsAct.Companion.start(activity,
                    simpleJSArgs.goodsId, simpleJSArgs.goodsType, simpleJSArgs.source));
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 商品订单详情
     */
    @JavascriptInterface
    public String toOrderDesc(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            // orderNo is required; without it the call fails with -1 and no page opens.
            if (simpleJSArgs == null || TextUtils.isEmpty(simpleJSArgs.orderNo)) {
                return getSimpleRspJson(-1, "orderNo 必传！", false);
            }
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, OrderDescAct.class);
                intent.putExtra("ARGS_STR_ORDER_NO", simpleJSArgs.orderNo);
                activity.startActivity(intent);
                // With finishPage set, the current page closes after the order page is started, so
                // going back skips it.
                if (simpleJSArgs.finishPage) activity.finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 打开首页
     */
    @JavascriptInterface
    public String toHome(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            // Already on the main screen, it only switches tab; from anywhere else it starts the
            // main screen with the tab index in ARGS_INT_INDEX.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).checkPage(simpleJSArgs.index);
            } else {
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("ARGS_INT_INDEX", simpleJSArgs.index);
                    ActivityUtils.startActivity(intent);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 我的订单列表
     */
    @JavascriptInterface
    public String toOrderList(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, MyOrderAct.class);
                // The index is passed so the order list opens on that page.
                intent.putExtra("ARGS_PAGE_INDEX", simpleJSArgs.index);
                ActivityUtils.startActivity(intent);
                // Only a browser page closes after the jump; any other current page is kept.
                if (activity instanceof SimpleBrowserAct) {
                    activity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 我的积分
     */
    @JavascriptInterface
    public String toMyScore(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                ActivityUtils.startActivity(new Intent(activity, MyScoreAct.class));
                // The current page is closed only when it is a browser page and finishPage is
                // true.
                if ((activity instanceof SimpleBrowserAct) && simpleJSArgs != null && simpleJSArgs.finishPage) {
                    activity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 扫码
     */
    @JavascriptInterface
    public String toScanQRCode(Object msg, CompletionHandler<Object> handler) {
        Activity activity = ActivityUtils.getTopActivity();
        // Scanning can start only from a BaseActivity, whose result-callback form of
        // startActivityForResult is used here.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityForResult(new Intent(activity, CommonScanAct.class), (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String scanCode = data.getStringExtra("RESULT_CODE_STR");
                    if (!TextUtils.isEmpty(scanCode)) {
                        handler.complete(scanCode);
                    } else {
                        handler.complete();
                    }
                } else {
                    handler.complete();
                }
            });
        }
        return getDefSuccessRsp();
    }

    /**
     * 去做实名认证
     * 返回true/false
     */
    @JavascriptInterface
    public String toRealName(Object msg, CompletionHandler<Object> handler) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityForResult(
                    new Intent(activity, RealNameActivity.class),
                    (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK ) {
                            handler.complete(true);
                        } else {
                            handler.complete(false);
                        }
                    }
            );
        }
        return getDefSuccessRsp();
    }

    /**
     * 银行卡列表
      */
    @JavascriptInterface
    public String toBankCardList(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, MyBankCardListAct.class);
                // finishPage closes the current page before the card list opens, but never the
                // main screen, so the app keeps its root page.
                if (simpleJSArgs != null && simpleJSArgs.finishPage && !(activity instanceof MainActivity)) {
                    activity.finish();
                }
                ActivityUtils.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 添加银行卡
     */
    @JavascriptInterface
    public String toAddBankCard(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, AddBankCardActivity.class);
                // Same rule as the card list: the current page may close, the main screen never
                // does.
                if (simpleJSArgs != null && simpleJSArgs.finishPage && !(activity instanceof MainActivity)) {
                    activity.finish();
                }
                ActivityUtils.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 商品分类
     */
    @JavascriptInterface
    public String toGoodsClassify(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, GoodsClassifyAct.class);
                // With a parsed argument, classifyName is added only when non-empty while
                // showService is always sent; a null argument opens the page with no extras.
                if (simpleJSArgs != null) {
                    if (!TextUtils.isEmpty(simpleJSArgs.classifyName)) {
                        intent.putExtra("ARGS_INPUT_NAME", simpleJSArgs.classifyName);
                    }
                    intent.putExtra("ARGS_BOOLEAN_SHOW_SERVICE", simpleJSArgs.showService);
                    if (simpleJSArgs.finishPage && !(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
                ActivityUtils.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 附近超市列表
     */
    @JavascriptInterface
    public String toSuperMarketList(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(activity, NearbySupermarketAct.class);
                // Same closing rule as the card pages: finishPage closes the current page unless
                // it is the main screen.
                if (simpleJSArgs != null && simpleJSArgs.finishPage && !(activity instanceof MainActivity)) {
                    activity.finish();
                }
                ActivityUtils.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * 显示邀请码弹窗
     */
    @JavascriptInterface
    public String showInviteCodeDialog(Object msg) {
        try {
            JsSimpleParamsBean simpleJSArgs = GsonUtils.fromJson(msg.toString(), JsSimpleParamsBean.class);
            // An empty inviteCode is rejected with the same message as a malformed argument.
            if (simpleJSArgs == null || TextUtils.isEmpty(simpleJSArgs.inviteCode)) {
                return getSimpleRspJson(-1, "入参结构不正确！", false);
            }
            Activity activity = ActivityUtils.getTopActivity();
            activity.runOnUiThread(() -> {
                InviteCodeDialog.Companion.show(activity, simpleJSArgs.inviteCode);
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getSimpleRspJson(-1, "入参结构不正确！", false);
        }
        return getDefSuccessRsp();
    }

    /**
     * Serializes a SimpleResponse to JSON; status carries the message text and data may be a
     * boolean, a list, a string or null.
     */
    private String getSimpleRspJson(int code, String status, Object data) {
        return GsonUtils.toJson(new SimpleResponse(code, status, data));
    }

    /**
     * Shortcut for code 200 with the default status text and the given data.
     */
    public String getDefSuccessRsp(Object data) {
        return getDefSuccessRsp(200, data);
    }

    /**
     * Keeps the default status text even for non-200 codes, which is how doPay reports its mapped
     * results.
     */
    public String getDefSuccessRsp(int code, Object data) {
        return getSimpleRspJson(code, "操作成功", data);
    }

    /**
     * Code 200 with a custom status message.
     */
    public String getDefSuccessRsp(String msg, Object data) {
        return getSimpleRspJson(200, msg, data);
    }

    /**
     * Default reply for synchronous calls: code 200, status "操作成功" and data true.
     */
    public String getDefSuccessRsp() {
        return getSimpleRspJson(200, "操作成功", true);
    }
}
