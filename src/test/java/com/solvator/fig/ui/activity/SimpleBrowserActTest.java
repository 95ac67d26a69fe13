/*
 * Tests the in-app browser screen and the JavaScript bridge it registers. The bridge object is
 * called directly, the way the page's script would call it, without running any script. web finds
 * the WebView inside a view tree. call sends a method name and a JSON argument through the
 * "_dsbridge" interface and parses the JSON reply. Two more tests open the mall tab of
 * MainActivity: one checks the URL its web fragment loads, the other that a long press on the tab
 * is handled before any tab has been tapped.
 */
package com.solvator.fig.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvator.fig.AppTest;
import com.solvator.fig.common.Constants;
import com.solvator.fig.utils.MMKVHelper;

import org.json.JSONObject;
import org.junit.Test;

import wendu.dsbridge.DWebView;

/** J11: an H5 page in the browser screen, and the JS bridge called as the page calls it. */
public class SimpleBrowserActTest extends AppTest {

    /**
     * Searches depth-first and returns the first WebView it meets, or null when the tree holds
     * none.
     */
    private static WebView web(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = web(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What dsBridge.call(method, data) in the page returns. */
    private static JSONObject call(WebView web, String method, String data) throws Exception {
        // The argument reaches the bridge wrapped as {"data": ...}, with data spliced in as raw
        // JSON text. A string therefore has to arrive already quoted, and an absent argument is
        // passed as the text null.
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        return new JSONObject(bridge.call(method, "{\"data\":" + data + "}"));
    }

    @Test
    public void pageLoadsAndTheBridgeDoesItsWork() throws Exception {
        signInNewUser();
        SimpleBrowserAct act = launch(SimpleBrowserAct.class, new Intent(app(), SimpleBrowserAct.class)
                .putExtra(SimpleBrowserAct.ARGS_STR_URL, Constants.INDEX_URL_SCORE_MARKET));
        WebView web = web(content(act));
        assertEquals(Constants.INDEX_URL_SCORE_MARKET, shadowOf(web).getLastLoadedUrl());

        // The token handed to the page must equal the one stored under the login key for the
        // signed-in user.
        assertEquals(com.tencent.mmkv.MMKV.defaultMMKV().decodeString(MMKVHelper.KEY_LOGIN_TOKEN), call(web, "getLoginToken", "null").getString("data"));
        call(web, "toGoodsDescPage", "{\"goodsId\":1003,\"goodsType\":1,\"source\":0}");
        // The navigation is expected to happen once the main looper runs, so a short idle comes
        // before the started intent is read.
        idle(200);
        Intent goods = nextStarted();
        assertEquals(GoodsDetailsAct.class.getName(), goods.getComponent().getClassName());
        assertEquals(1003, goods.getIntExtra(GoodsDetailsAct.ARGS_GOODS_ID, 0));

        call(web, "openBrowser", "{\"url\":\"http://h5.example:9000/#/gift\",\"title\":\"礼包\"}");
        idle(200);
        assertEquals("http://h5.example:9000/#/gift", nextStarted().getStringExtra(SimpleBrowserAct.ARGS_STR_URL));
        // The reply's data field is itself a JSON string, so it is parsed a second time. A missing
        // url gives code -1 and a message beginning with the empty-url text.
        JSONObject noUrl = new JSONObject(call(web, "openBrowser", "{\"title\":\"礼包\"}").getString("data"));
        assertEquals(-1, noUrl.getInt("code"));
        assertTrue(noUrl.getString("msg").startsWith("url 不能为空"));

        call(web, "andToast", "\"已复制\"");
        assertEquals("已复制", toast());
    }

    @Test
    public void mallTabLoadsTheMallPage() {
        signInNewUser();
        com.solvator.fig.ui.MainActivity main = launch(com.solvator.fig.ui.MainActivity.class);
        main.findViewById(com.solvator.fig.R.id.stv_home_tab_mall).performClick();
        idle(500);
        // get throws if no visible web fragment exists, which fails the test.
        androidx.fragment.app.Fragment mall = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.solvator.fig.base.DWebCommonFrag && f.isVisible()).findFirst().get();
        assertEquals(Constants.INDEX_URL_MARKET, shadowOf(web(mall.requireView())).getLastLoadedUrl());
    }

    @Test
    public void longPressingTheMallTabBeforeAnyTabIsTappedKeepsTheAppRunning() {
        signInNewUser();
        com.solvator.fig.ui.MainActivity main = launch(com.solvator.fig.ui.MainActivity.class);
        // performLongClick returns true only if a long-click handler consumed the press.
        assertTrue(main.findViewById(com.solvator.fig.R.id.stv_home_tab_mall).performLongClick());
    }
}
