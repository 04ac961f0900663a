/*
 * Routes an app's channel SDK calls to a channel-specific class chosen at runtime. onCreate reads
 * assets/happyBridge.json and stores its channel_id. It then reflectively calls the static
 * onCreate(Activity, DinerChannelBridgeCallback, String) of the class named from PACKAGE_NAME,
 * channel_id and "Bridge". Every later call resolves that class again by name and invokes a public
 * static method with the same name and exact parameter types. Two static fields are shared:
 * channel_id picks the target, and init_success gates login, logout, purchase, restore, confirm
 * and ad calls, while the lifecycle forwards, onNewIntent and onActivityResult run regardless. The
 * four checked reflection exceptions are caught and logged under the "DinerBridge" tag; channel
 * classes report results through the callback handed over in onCreate, as HappyDinerTestBridge
 * shows.
 */
package com.renvitix.dinerChannelBridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public  class DinerChannelBridge {

    private static boolean init_success = false;
    /**
     * 渠道id
     */
    private static String channel_id = "";

    /**
     * For example, channel_id "HappyDinerTest" resolves to
     * com.renvitix.dinerChannelBridge.HappyDinerTestBridge. Before onCreate succeeds channel_id
     * is "", so the lookup targets a class named "Bridge".
     */
    private static final String PACKAGE_NAME = "com.renvitix.dinerChannelBridge"; //包名前缀


    /************************************************************************
    定义返回值code码
    *************************************************************************/
    final static int LOGIN_SUCCESS = 1001;
    /**
     * Result codes placed under RESULT_KEY in the JSON a channel class reports. They are
     * package-private so channel classes in this package share them: HappyDinerTestBridge sends
     * LOGIN_FAILED (1002) one second after onCreate and LOGIN_SUCCESS (1001) after login, and
     * YybAdHelper sends 1009 to 1012 for ad playback.
     */
    final static int LOGIN_FAILED = 1002;
    final static int SDK_NO_LOGIN = 1003;
    final static int PAY_SUCCESS = 1004;
    final static int PAY_FAILED_NETWORK_ERR = 1005;
    final static int PAY_FAILED_PAYMENT_FAILED = 1006; // 支付失败
    final static int PAY_FAILED_QUERY_FAILED = 1007; // 支付失败

    final static int RESTORE_SUCCESS = 1008; // 恢复成功

    final static int AD_SHOWED = 1009;  // 广告展示
    final static int AD_FINISHED = 1010;  // 广告完成
    final static int AD_CLOSED = 1011;  // 广告关闭
    final static int AD_REWARD = 1012;  // 广告奖励

    /************************************************************************
     定义JSON字段key
     *************************************************************************/
    final static String RESULT_KEY = "ret";
    /**
     * Keys of the callback envelope: channel classes wrap a result as event_id, channel_id and
     * args, where args holds the result JSON as a string rather than a nested object, so the
     * receiver has to parse it a second time.
     */
    final static String CHANNEL_ID_KEY = "channel_id";
    final static String EVENT_ID_KEY = "event_id";
    final static String ARGS_KEY = "args";

    /************************************************************************
     定义Event id
     *************************************************************************/
    final static String LOGIN_EVENT = "login";
    /**
     * Values for EVENT_ID_KEY: login results are sent as LOGIN_EVENT and ad playback results as
     * AD_EVENT.
     */
    final static String PAYMENT_EVENT = "payment";
    final static String RESTORE_EVENT = "restore";
    final static String AD_EVENT = "ad_event";

    /*
     * 根据渠道号选择对应的XXXBridge类，并通过反射调用其同名静态方法。
     */

    public static void onCreate(Activity paramActivity, DinerChannelBridgeCallback paramDinerChannelBridgeCallback) {

        AssetManager assetManager = paramActivity.getApplicationContext().getAssets();

        try {
            // A missing asset throws IOException here, which is caught below, so init_success
            // stays false and no channel class is called.
            InputStream inputStream = assetManager.open("happyBridge.json");
            // The bytes are decoded with the platform default charset, and the resulting text is
            // both parsed here and passed on unchanged to the channel class.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String happyBridgeStr = new String(buffer);
            JSONObject jsonObject = new JSONObject(happyBridgeStr);

            // getString throws JSONException when the key is missing, so a config without
            // channel_id leaves channel_id at its previous value ("" on a first call) and
            // init_success false.
            channel_id = jsonObject.getString("channel_id");

            // channel_id is assigned before this check, so when offer_id is missing channel_id
            // stays "Yyb" while init_success stays false: ungated forwards such as onResume still
            // reach YybBridge, but gated calls return early.
            if(channel_id.equals("Yyb")){
                // Yyb渠道要求配置offer_id，缺失时抛出JSONException
                jsonObject.getString("offer_id");
            }

            // Set before the channel onCreate runs and not reset if that call fails, so a channel
            // class that cannot be found still leaves gated calls enabled; each of them then ends
            // in its own reflection catch.
            init_success = true;
            // The raw config text is handed over so the channel class can read its own keys, such
            // as offer_id for Yyb.
            callBridgeOnCreate(paramActivity,paramDinerChannelBridgeCallback,happyBridgeStr);
        } catch (IOException e) {
            log("请配置happyBridge.json到assets文件夹中");
            e.printStackTrace();
        } catch (JSONException e) {
            log("happyBridge.json文件格式有误");
            e.printStackTrace();
        }



    }

    /**
     * Lifecycle forwards go through callBridgeMethodWithActivity and are not gated by
     * init_success, so they are attempted even when onCreate failed.
     */
    public static void onResume(Activity paramActivity) {
        callBridgeMethodWithActivity("onResume",paramActivity);
    }

    public static void onPause(Activity paramActivity) {
        callBridgeMethodWithActivity("onPause",paramActivity);
    }

    public static void onStop(Activity paramActivity) {
        callBridgeMethodWithActivity("onStop",paramActivity);
    }

    /**
     * The method name is passed exactly as spelled here, so a channel class must declare a static
     * onDestory(Activity) to receive it.
     */
    public static void onDestory(Activity paramActivity) {
        callBridgeMethodWithActivity("onDestory",paramActivity);
    }

    public static void onRestart(Activity paramActivity) {
        callBridgeMethodWithActivity("onRestart",paramActivity);
    }

    /**
     * 将onNewIntent转发给渠道Bridge
     * @param intent
     */
    public static void onNewIntent(Intent intent) {
        try {
            // Not gated by init_success; the target class is resolved by name on every call, with
            // nothing cached between calls.
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("onNewIntent", Intent.class);
            // A null receiver works only because the channel method is static; invoking an
            // instance method this way would throw NullPointerException.
            method.invoke(null,intent);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * 将onActivityResult转发给渠道Bridge
     * @param resultCode
     * @param responseCode
     * @param data
     */
    public static void onActivityResult(int resultCode, int responseCode, Intent data) {
        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            // getMethod finds only public methods and matches parameter types exactly, so the
            // channel class must declare primitive int parameters; an Integer version would end in
            // NoSuchMethodException.
            Method method = bridgeClass.getMethod("onActivityResult",int.class, int.class, Intent.class);
            method.invoke(null,resultCode,responseCode,data);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * @description 在登录之前务必先去调用{@link #onCreate(Activity, DinerChannelBridgeCallback)}完成初始化
     * @param loginFlow 登录方式
     */
    public static void login(int loginFlow) {

        // Returns silently, without a log line, when onCreate has not passed its config checks.
        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("login",int.class);
            method.invoke(null,loginFlow);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }

    }

    public static void logout() {

        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("logout");
            method.invoke(null);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * Returns "" before channel_id is first read, and the configured id afterwards, even when the
     * Yyb offer_id check failed.
     */
    public static String getChannelId() {
        return channel_id;
    }

    /**
     * The arguments are forwarded unchanged and in order to the channel's static
     * doPurchase(String, String, int, String); no outcome comes back through this method.
     */
    public static void doPurchase(String paramString1, String paramString2, int paramInt3, String extraParameters) {
        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("doPurchase",String.class,String.class,int.class,String.class);
            method.invoke(null,paramString1,paramString2,paramInt3,extraParameters);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * 恢复订单号
     * @param paras
     */
    public static void restoreOrders(String paras) {

        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("restoreOrders",String.class);
            method.invoke(null,paras);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * 确认订单号
     *
     */
    public static void confirmOrder(String token) {

        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("confirmOrder",String.class);
            method.invoke(null,token);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * Returns false when not initialized; otherwise the channel method's return value is cast to
     * Boolean, so that method must return boolean or Boolean.
     */
    public static Boolean isAdReady() {
        if(init_success == false) return false;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("isAdReady");
            return (Boolean) method.invoke(null);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }

        // Reached only after a caught exception, so a failed lookup or call reads the same as "no
        // ad ready".
        return false;
    }

    public static void showAd() {

        if(init_success == false) return;

        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("showAd");
            method.invoke(null);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * 打印日志信息
     */
    private static void log(String paramString)
    {
        if (paramString == null) {
            return;
        }
        Log.d("DinerBridge", paramString);
    }

    /**
     * Shared by the five lifecycle forwards: it looks up a public static methodName(Activity) on
     * the channel class and calls it with the given activity.
     */
    private static void callBridgeMethodWithActivity(String methodName,Activity context){
        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod(methodName,Activity.class);
            method.invoke(null,context);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }

    /**
     * Unlike the other forwards, this one passes the callback and config string as well, so the
     * channel class must declare onCreate(Activity, DinerChannelBridgeCallback, String); a
     * mismatch is only logged, and init_success stays true.
     */
    private static void callBridgeOnCreate(Activity paramActivity, DinerChannelBridgeCallback paramDinerChannelBridgeCallback, String happyBridgeStr){
        try {
            Class bridgeClass = Class.forName(PACKAGE_NAME + '.' + channel_id + "Bridge");
            Method method = bridgeClass.getMethod("onCreate",Activity.class,DinerChannelBridgeCallback.class, String.class);
            method.invoke(null,paramActivity,paramDinerChannelBridgeCallback,happyBridgeStr);
        } catch (ClassNotFoundException exce) {
            log(exce.getLocalizedMessage());
            exce.printStackTrace();
        } catch (NoSuchMethodException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (IllegalAccessException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        } catch (InvocationTargetException exce) {
            log(exce.getMessage());
            exce.printStackTrace();
        }
    }
}
