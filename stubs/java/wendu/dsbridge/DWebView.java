// Stand-in for DSBridge-Android (wendu.dsbridge, X5 flavour): an X5 WebView whose "_dsbridge" script interface calls the registered objects' @JavascriptInterface methods.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike DSBridge-Android's DWebView, this stub has no built-in "_dsb" namespace, so page calls
 * such as dsBridge.hasNativeMethod get code -1, and it has no callHandler for native code to call
 * page handlers.
 */
public class DWebView extends WebView {

    private final Map<String, Object> mJavaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        mJavaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** What the page's dsBridge.call(method, args) reaches. */
    public final class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                String namespace = "";
                int dot = methodName.lastIndexOf('.');
                if (dot >= 0) {
                    namespace = methodName.substring(0, dot);
                    methodName = methodName.substring(dot + 1);
                }
                Object target = mJavaScriptNamespaceInterfaces.get(namespace);
                if (target == null) {
                    Log.w("dsBridge", "Js bridge called, but can't find a namespace: " + namespace);
                    return ret.toString();
                }
                JSONObject args = new JSONObject(argStr);
                Object arg = args.has("data") ? args.get("data") : null;
                String callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
                boolean async = true;
                Method method = find(target.getClass(), methodName, Object.class, CompletionHandler.class);
                if (method == null) {
                    async = false;
                    method = find(target.getClass(), methodName, Object.class);
                }
                if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                    Log.w("dsBridge", "Js bridge called, but can't find a method: " + methodName);
                    return ret.toString();
                }
                if (async) {
                    // Unlike the library's handler, this one has no setProgressData, so a native
                    // method cannot send partial results.
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            reply(callback, retValue);
                        }

                        @Override
                        public void complete() {
                            reply(callback, null);
                        }
                    });
                } else {
                    ret.put("data", method.invoke(target, arg));
                }
                ret.put("code", 0);
            } catch (Exception e) {
                Log.e("dsBridge", "Call failed: " + methodName, e);
            }
            return ret.toString();
        }
    }

    private static Method find(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Hands an asynchronous result to the page's callback and removes the callback. */
    private void reply(String callback, Object value) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject().put("code", 0).put("data", value == null ? JSONObject.NULL : value);
            String script = String.format("try{%s(%s.data);delete window.%s;}catch(e){};", callback, ret, callback);
            mMainHandler.post(() -> evaluateJavascript(script, null));
        } catch (JSONException e) {
            Log.e("dsBridge", "Reply failed", e);
        }
    }
}
